/*
 * Picks random avatar drawables. Each call builds a fresh list of the same thirteen clock-in user
 * images, shuffles it and returns its first four or six entries, so no position appears twice in
 * one result.
 */
package step.tracker.pedometer.stepcounter.clockin

import java.util.Collections

import step.tracker.pedometer.stepcounter.R

class RandomHelper {

    companion object {

        fun pickFourAvatars(): List<Int> {
            val imgRes = mutableListOf<Int>()
            imgRes.add(R.drawable.clock_in_user1)
            imgRes.add(R.drawable.clock_in_user2)
            imgRes.add(R.drawable.clock_in_user3)
            imgRes.add(R.drawable.clock_in_user4)
            imgRes.add(R.drawable.clock_in_user5)
            imgRes.add(R.drawable.clock_in_user6)
            imgRes.add(R.drawable.clock_in_user7)
            imgRes.add(R.drawable.clock_in_user8)
            imgRes.add(R.drawable.clock_in_user10)
            imgRes.add(R.drawable.clock_in_user12)
            imgRes.add(R.drawable.clock_in_user14)
            imgRes.add(R.drawable.clock_in_user15)
            imgRes.add(R.drawable.clock_in_user16)
            // Shuffling a new list on each call keeps results independent between calls.
            Collections.shuffle(imgRes)
            // subList returns a view of the shuffled list rather than a copy; with thirteen
            // entries, the end index 4 is always in range.
            return imgRes.subList(0, 4)
        }

        fun pickSixAvatars(): List<Int> {
            val imgRes = mutableListOf<Int>()
            imgRes.add(R.drawable.clock_in_user1)
            imgRes.add(R.drawable.clock_in_user2)
            imgRes.add(R.drawable.clock_in_user3)
            imgRes.add(R.drawable.clock_in_user4)
            imgRes.add(R.drawable.clock_in_user5)
            imgRes.add(R.drawable.clock_in_user6)
            imgRes.add(R.drawable.clock_in_user7)
            imgRes.add(R.drawable.clock_in_user8)
            imgRes.add(R.drawable.clock_in_user10)
            imgRes.add(R.drawable.clock_in_user12)
            imgRes.add(R.drawable.clock_in_user14)
            imgRes.add(R.drawable.clock_in_user15)
            imgRes.add(R.drawable.clock_in_user16)
            Collections.shuffle(imgRes)
            // This uses the same source list as pickFourAvatars; taking six of thirteen leaves
            // seven images unused.
            return imgRes.subList(0, 6)
        }
    }

}
