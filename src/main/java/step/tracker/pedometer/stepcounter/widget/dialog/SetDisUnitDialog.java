/*
 * Lets the user pick the distance unit with a km/mile radio pair and saves it under the
 * "distance_unit" preference, where 30001 maps to the km button and 30002 to the mile button.
 * selectedUnit follows the radio group while the dialog is open, and savedUnit keeps the last
 * committed value. Save records a usage event, writes the preference and posts DIS_UNIT_CHANGE on
 * the EventBus; cancel restores the radios to savedUnit. Outside touches do not close it.
 */
package step.tracker.pedometer.stepcounter.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import org.greenrobot.eventbus.EventBus;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.common.event.MessageEvent;
import step.tracker.pedometer.stepcounter.utils.FontHelper;

public class SetDisUnitDialog extends Dialog {

   private RadioGroup unitGroup;
   RadioButton kmButton;
   RadioButton mileButton;

   private TextView titleView;

   private TextView saveButton;
   private TextView cancelButton;
   private Context context;
   int selectedUnit;
   private int savedUnit;

   public SetDisUnitDialog(@NonNull Context context) {
      super(context, R.style.CustomDialog);
      this.context = context;
      initViews();
   }

   private void initViews() {
      setContentView(R.layout.dialog_set_disunit);
      setCanceledOnTouchOutside(false);
      Display display = this.getWindow().getWindowManager().getDefaultDisplay();
      WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
      layoutParams.width =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, context.getResources().getDisplayMetrics());
      this.getWindow().setAttributes(layoutParams);

      unitGroup = findViewById(R.id.rg_unit_set);
      kmButton = findViewById(R.id.rb_unit_km);
      mileButton = findViewById(R.id.rb_unit_mile);

      saveButton = findViewById(R.id.btnSave);
      cancelButton = findViewById(R.id.btnCancel);
      titleView = findViewById(R.id.tv_set_unit_title);
      titleView.setTypeface(FontHelper.loadTypeface(getContext(), "fonts/CenturyGothic.ttf"));

      savedUnit = SharePreUtils.getInstance().getInt("distance_unit", 30001);
      // The radios are checked here before the group listener is attached, so no change callback
      // fires and selectedUnit has to be seeded by hand.
      selectedUnit = savedUnit;

      // Any stored value other than 30001 selects the mile button.
      if(savedUnit == 30001) {
         kmButton.setChecked(true);
      } else {
         mileButton.setChecked(true);
      }


      unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if(i == kmButton.getId()) {
               selectedUnit = 30001;
            } else if(i == mileButton.getId()) {
               selectedUnit = 30002;
            }
         }
      });

      saveButton.setOnClickListener(this::onSaveClick);
      cancelButton.setOnClickListener(this::onCancelClick);

   }

   private void onSaveClick(View view) {
      savedUnit = selectedUnit;
      // Every value other than 30001 is logged as "miles".
      if(savedUnit == 30001) {
         bbase.getUsage().recordEventValue("Distance_Unit_Save_Click", "km");
      } else {
         bbase.getUsage().recordEventValue("Distance_Unit_Save_Click", "miles");
      }
      // The preference is written before the event is posted, so a subscriber that reads it on
      // receipt sees the new unit.
      SharePreUtils.getInstance().putInt("distance_unit", savedUnit);
      EventBus.getDefault().post(MessageEvent.DIS_UNIT_CHANGE);
      SetDisUnitDialog.this.dismiss();
   }

   private void onCancelClick(View view) {
      bbase.getUsage().recordEventValue("Distance_Unit_Cancel_Click", UsageConstant.getDefaultValue());
      // Rechecking the saved radio also fires the group listener, which rewinds selectedUnit, so
      // reopening the dialog shows the committed unit rather than the abandoned choice.
      if(savedUnit == 30001) {
         kmButton.setChecked(true);
      } else {
         mileButton.setChecked(true);
      }
      dismiss();
   }

   @Override
   public void show() {
      super.show();
   }
}
