/*
 * Lets the user choose a daily step goal from five presets (2000, 5000, 10000, 15000, 20000) or
 * from a custom number typed into a field, starting from the value stored under
 * "default_plan_step". The radio group listener keeps goalSteps and customSelected in line with
 * the checked button, and focusing the field forces the custom button. A custom goal is parsed
 * only on save, where it is checked and then stored with "set_plan_flag", followed by a step data
 * reset and a SET_GOAL_FINISH event. Outside touches do not close it.
 */
package step.tracker.pedometer.stepcounter.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import org.greenrobot.eventbus.EventBus;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.common.event.MessageEvent;
import step.tracker.pedometer.stepcounter.utils.AppUtils;
import step.tracker.pedometer.stepcounter.utils.FontHelper;

public class SetGoalDialog extends Dialog {
   private TextView tellTextView;

   private RadioGroup goalGroup;
   RadioButton stayActiveButton;
   RadioButton keepHealthyButton;
   RadioButton getOneButton;
   RadioButton getTwoButton;
   RadioButton getThreeButton;
   RadioButton customButton;
   EditText stepsInput;

   private TextView saveButton;
   private TextView cancelButton;

   Context context;
   int goalSteps = 2000;
   /**
    * True while the custom radio is checked; goalSteps is then taken from the field at save time
    * instead of from the radio.
    */
   boolean customSelected = false;

   public SetGoalDialog(@NonNull Context context) {
         super(context, R.style.CustomDialog);
         this.context = context;
         initViews();
   }

   private void initViews() {
      setContentView(R.layout.dialog_set_goal);
      setCanceledOnTouchOutside(false);
      Display display = this.getWindow().getWindowManager().getDefaultDisplay();
      WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
      layoutParams.width =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, context.getResources().getDisplayMetrics());
      this.getWindow().setAttributes(layoutParams);

      tellTextView = findViewById(R.id.tv_tell_set_goal);
      tellTextView.setTypeface(FontHelper.loadTypeface(getContext(), "fonts/CenturyGothic.ttf"));

      goalGroup = findViewById(R.id.rg_goal_set);
      stayActiveButton = findViewById(R.id.rb_stay_active);
      keepHealthyButton = findViewById(R.id.rb_keep_healthy);
      getOneButton = findViewById(R.id.rb_get_one);
      getTwoButton = findViewById(R.id.rb_get_two);
      getThreeButton = findViewById(R.id.rb_get_three);
      customButton = findViewById(R.id.rb_custom);
      stepsInput = findViewById(R.id.et_goal_steps);
      stepsInput.setInputType(InputType.TYPE_CLASS_NUMBER);

      saveButton = findViewById(R.id.btnSave);
      cancelButton = findViewById(R.id.btnCancel);

      // Runs before the group listener is attached, so its setChecked calls fire no callback and
      // it sets goalSteps and customSelected itself.
      syncGoalSelection();
      stepsInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View view, boolean focus) {
            // Checking custom here fires the group listener, which also requests focus and shows
            // the keyboard for the field.
            if(focus) {
               if(!customButton.isChecked()) {
                  customButton.setChecked(true);
               }
            }
         }
      });

      goalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Cleared first so that moving from custom to a preset drops the custom flag; choosing
            // custom leaves goalSteps untouched until save.
            customSelected = false;
            if(i == stayActiveButton.getId()) {
               goalSteps = 2000;
            } else if(i == keepHealthyButton.getId()) {
               goalSteps = 5000;
            } else if(i == getOneButton.getId()) {
               goalSteps = 10000;
            } else if(i == getTwoButton.getId()) {
               goalSteps = 15000;
            } else if(i == getThreeButton.getId()) {
               goalSteps = 20000;
            } else if(i == customButton.getId()) {
               customSelected = true;
            }

            if(i == customButton.getId()) {
               stepsInput.requestFocus();
               stepsInput.setSelection(stepsInput.length());
               AppUtils.showKeyboard(stepsInput, context);
            } else {
               stepsInput.clearFocus();
               AppUtils.hideKeyboard(stepsInput, context);
            }
         }
      });
      saveButton.setOnClickListener(this::onSaveClick);
      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            bbase.getUsage().recordEvent("Set_Goal_Cancel_Click");
            SetGoalDialog.this.dismiss();
         }
      });

   }

   private void onSaveClick(View view) {

      if(customSelected) {
         String steps = stepsInput.getText().toString().trim();
         // An empty or unparsable entry shows a toast and returns, leaving the dialog open and
         // nothing stored. "99999999999" overflows int and is rejected the same way.
         if(TextUtils.isEmpty(steps)) {
            Toast.makeText(bbase.getApplication(), context.getResources().getString(R.string.no_goal_steps_tips), Toast.LENGTH_SHORT).show();
            return;
         }
         try {
            goalSteps = Integer.parseInt(steps);
         } catch (NumberFormatException e) {
            Toast.makeText(bbase.getApplication(), context.getResources().getString(R.string.no_goal_steps_tips), Toast.LENGTH_SHORT).show();
            return;
         }
      }

      bbase.getUsage().recordEventValue("Set_Goal_Step_Click", goalSteps);
      // The goal is saved before the step data is reset and the finish event is posted, so
      // anything reacting to either can read the new goal.
      SharePreUtils.getInstance().putInt("default_plan_step", goalSteps);
      SharePreUtils.getInstance().putBoolean("set_plan_flag", true);
      STNavigator.resetStepData(getContext().getApplicationContext());
      EventBus.getDefault().post(MessageEvent.SET_GOAL_FINISH);
      SetGoalDialog.this.dismiss();
   }

   /**
    * Maps the stored goal onto the radios. A preset value checks its button and fills the field
    * with 2000, while any other value, e.g. 7500, checks custom, puts 7500 in the field and sets
    * customSelected. When this is called after construction and the checked button changes, the
    * group listener fires as well.
    */
   public void syncGoalSelection() {
      goalSteps = SharePreUtils.getInstance().getInt("default_plan_step", 2000);
      bbase.logDebug( "zhangsan",goalSteps + "");
      customSelected = false;
      switch (goalSteps) {
         case 2000 :
            stayActiveButton.setChecked(true);
            stepsInput.setText(2000 + "");
            break;
         case 5000 :
            keepHealthyButton.setChecked(true);
            stepsInput.setText(2000 + "");
            break;
         case 10000 :
            getOneButton.setChecked(true);
            stepsInput.setText(2000 + "");
            break;
         case 15000 :
            getTwoButton.setChecked(true);
            stepsInput.setText(2000 + "");
            break;
         case 20000 :
            getThreeButton.setChecked(true);
            stepsInput.setText(2000 + "");
            break;
         default:
            customButton.setChecked(true);
            stepsInput.setText(goalSteps + "");
            customSelected = true;
            break;

      }
   }


   @Override
   public void show() {
      // Focus is cleared after the window is shown so the field does not start focused, since a
      // focused field forces the custom choice.
      super.show();
      if(stepsInput != null) {
         stepsInput.clearFocus();
      }
      bbase.getUsage().recordEvent("Set_Goal_Dialog_PV");
   }
}
