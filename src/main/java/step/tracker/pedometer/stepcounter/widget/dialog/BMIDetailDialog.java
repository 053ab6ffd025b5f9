/*
 * Shows the BMI detail layout in a CustomDialog-styled window that closes on an outside touch and
 * has a fixed width of 296 dp.
 */
package step.tracker.pedometer.stepcounter.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import step.tracker.pedometer.stepcounter.R;

public class BMIDetailDialog extends Dialog {

   private Context context;
   public BMIDetailDialog(Context context) {
      super(context, R.style.CustomDialog);
      this.context = context;
      initWindow();
   }

   private void initWindow() {
      setContentView(R.layout.dialog_bmi_detail);
      setCanceledOnTouchOutside(true);
      Display display = this.getWindow().getWindowManager().getDefaultDisplay();
      WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
      // Converts 296 dp to pixels for the current density, e.g. 296 * 3.0 = 888 px at density 3.
      layoutParams.width =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 296, context.getResources().getDisplayMetrics());
      this.getWindow().setAttributes(layoutParams);
   }


}
