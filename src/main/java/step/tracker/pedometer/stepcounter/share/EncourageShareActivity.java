package step.tracker.pedometer.stepcounter.share;

import com.daltedex.galrerix.sharekits.ShareActivity;

/**
 * The invite-friends share: the share kit's screen, taking the same CHANNEL_TYPE and
 * CHANNEL_PARAMS extras.
 */
public class EncourageShareActivity extends ShareActivity {
}
