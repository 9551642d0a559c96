/*
 * Shows a one-step guide overlay with the Spotlight library that points at a single view, with a
 * dark mask, a red arc and line, and a white heading. Callers pass the activity, the view to
 * highlight and a usage id.
 */
package unicom.hand.redeagle.zhfy.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import com.wooplr.spotlight.SpotlightView;

public class GuideViewUtil {

    /**
     * Fixed string ids, each distinct, that callers can pass as the usageId argument.
     */
    public static final String INTRO_CARD = "fab_intro";
    public static final String INTRO_CHANGE_POSITION = "change_position_intro";
    public static final String INTRO_REPEAT = "repeat_intro";
    public static final String INTRO_RESET = "reset_intro";
    public static final String INTRO_SWITCH = "switch_intro";
    public static final String INTRO_SEQUENCE = "sequence_intro";

    public static void initGuide2(Activity activity, View mView, String usageId) {

        // Logs the calling activity's class name at error level, so the trace shows up even under
        // strict log filters.
        Log.e("数据", activity.getLocalClassName() + "      数据认为如果我仍然");
        // The mask #8d000000 is black with alpha 0x8d, which is 141 of 255 or about 55% opaque.
        // The intro, text fade and line animations all run for 400 ms. Touches and the Back key do
        // not close the overlay.
        new SpotlightView.Builder(activity)
                .introAnimationDuration(400)
                .enableRevealAnimation(true)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.parseColor("#ffffff"))
                .headingTvSize(24)
                .headingTvText("点此进入")
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText("")
                .maskColor(Color.parseColor("#8d000000"))
                .target(mView)
                .showTargetArc(true)
                .lineAnimDuration(400)
                .setTypeface(Typeface.DEFAULT)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(false)
                .dismissOnBackPress(false)
                .enableDismissAfterShown(false)
                .usageId(usageId)
                .show();
    }


}
