/*
 * Checks AchievementHelper's threshold arithmetic against its own badge lists, with no Android
 * runtime. For each level threshold it asserts that the level index, the floor value and the next
 * value all change exactly at that threshold. For the steps and combo badges it walks each list
 * from 0 and asserts that the helper's "next value" lookup lands on each badge in turn.
 */
package step.tracker.pedometer.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;

import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;
import step.tracker.pedometer.stepcounter.utils.AchievementHelper;

/** The thresholds the achievement and level screens rest on. */
public class AchievementRulesTest {

    @Test
    public void levelFromTotalStepsChangesExactlyAtEachThreshold() {
        List<AchievementResBean> levels = AchievementHelper.getLevelAchievements();
        assertEquals(7, levels.size());
        // The loop starts at 1 because each step compares a level with the one before it. For the
        // threshold T of level i, T-1 still yields index i with the previous level's value as
        // floor and T as next, while T itself yields index i+1 and floor T. So getLevelIndex
        // counts from 1 here.
        for (int i = 1; i < levels.size(); i++) {
            int threshold = levels.get(i).value;
            assertEquals(i, AchievementHelper.getLevelIndex(threshold - 1));
            assertEquals(i + 1, AchievementHelper.getLevelIndex(threshold));
            assertEquals(levels.get(i - 1).value, AchievementHelper.floorLevelValue(threshold - 1));
            assertEquals(threshold, AchievementHelper.floorLevelValue(threshold));
            assertEquals(threshold, AchievementHelper.getNextLevelValue(threshold - 1));
        }
        // Past the top threshold there is no next level, and the helper answers Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, AchievementHelper.getNextLevelValue(1000000));
        // The screens look up the level badge by the floor value: every floor has its badge.
        assertSame(levels.get(1), AchievementHelper.findAchievement("level", AchievementHelper.floorLevelValue(36000)));
    }

    @Test
    public void nextBadgeValuesFollowTheBadgeLists() {
        assertNextValues(AchievementHelper.getStepsPerDayAchievements(), "steps");
        assertNextValues(AchievementHelper.getComboAchievements(), "combo");
        // 4 is not the value of any combo badge, so the lookup finds nothing.
        assertNull(AchievementHelper.findAchievement("combo", 4));
        assertSame(AchievementHelper.getClockInAchievements().get(0),
                AchievementHelper.findAchievement("clock_in", AchievementHelper.getClockInAchievements().get(0).value));
    }

    private static void assertNextValues(List<AchievementResBean> badges, String kind) {
        // previous starts at 0, so the first badge must be what the lookup gives from zero. Each
        // badge's value then becomes the input for checking the next badge.
        int previous = 0;
        for (AchievementResBean badge : badges) {
            // Any kind other than "steps" goes through the combo lookup.
            int next = "steps".equals(kind) ? AchievementHelper.getNextStepsValue(previous)
                    : AchievementHelper.getNextComboValue(previous);
            // The message names the kind and the input value, so a failure shows which step of the
            // walk broke.
            assertEquals(kind + " after " + previous, badge.value, next);
            previous = badge.value;
        }
    }
}
