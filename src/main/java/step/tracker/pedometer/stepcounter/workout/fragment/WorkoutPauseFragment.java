/*
 * Shows the pause screen for one workout action: its cover image, its position as index/total, its
 * localized name, continue and stop buttons, and an ad container made visible only when the
 * "sw119" ad setting is open. The action, index and total travel in the arguments bundle from
 * newInstance and are read in onCreate, before views are bound in onViewCreated. A click on either
 * button goes from onClick, wrapped with a join point in WorkoutPauseFragmentClickClosure, through
 * ClickAspect to handleClickAdvice. handleClickAdvice records a usage event and notifies the host
 * activity through WorkoutPauseFragmentInnerListener.
 */
package step.tracker.pedometer.stepcounter.workout.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.workout.SMSettings;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseAction;
import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper;

/**
 * A simple {@link Fragment} subclass.
 */
public class WorkoutPauseFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "WorkoutPauseFragment";

    // Join point describing onClick, handed to the click tracing aspect
    private static JoinPoint.StaticPart onClickStaticPart;

    private View continueButton;
    private View stopButton;

    private ImageView actionImage;

    private TextView indexText;
    private TextView actionNameText;

    private HiCourseAction action;

    private int index;
    private int total;


    private FrameLayout adContainer;
    private BBaseHadesView adView;


    private WorkoutPauseFragmentInnerListener listener;
    private Handler handler;

    static {
        // Built once when the class loads, and shared by every click on every instance.
        initClickJoinPoint();
    }

    public WorkoutPauseFragment() {
        // Required empty public constructor
    }

    private static void initClickJoinPoint() {
        Factory factory = new Factory("WorkoutPauseFragment.java", WorkoutPauseFragment.class);
        // Describes execution of onClick(View v) returning void; each click's join point is made
        // from this static part.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.workout.fragment.WorkoutPauseFragment",
                        "android.view.View", "v", "", "void"), 160);
    }

    /**
     * The action is stored with putSerializable, so HiCourseAction must be Serializable; index and
     * total are stored as given.
     */
    public static WorkoutPauseFragment newInstance(HiCourseAction action,int index,int total) {
        WorkoutPauseFragment fragment = new WorkoutPauseFragment();
        Bundle args = new Bundle();
        args.putSerializable("action",action);
        args.putInt("index",index);
        args.putInt("total",total);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, action stays null and index and total stay 0, so bindActionData later
        // returns without filling the views.
        Bundle arg = getArguments();
        if(arg != null){
            action = (HiCourseAction) arg.getSerializable("action");
            index = arg.getInt("index");
            total = arg.getInt("total");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workout_pause, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The super call must come first because it stores the root view that bindViews reads
        // through getRootView for the ad view.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        bindActionData();

        setupAd();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a host that implements the listener is kept; otherwise clicks still record usage
        // events but notify nobody.
        if(context instanceof WorkoutPauseFragmentInnerListener){
            listener = (WorkoutPauseFragmentInnerListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared on detach, so clicks after detaching call no listener.
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void bindViews(View root){
        continueButton = root.findViewById(R.id.iv_continue);
        continueButton.setOnClickListener(this);
        stopButton = root.findViewById(R.id.iv_stop);
        stopButton.setOnClickListener(this);

        actionImage = (ImageView) root.findViewById(R.id.iv_action);

        indexText = (TextView) root.findViewById(R.id.tv_index);
        actionNameText = (TextView) root.findViewById(R.id.tv_action_name);

        adContainer = (FrameLayout) root.findViewById(R.id.ad_container);
        adView = (BBaseHadesView) getRootView().findViewById(R.id.ad_view);
        if (!SMSettings.getInstance().isAdsOpen("sw119")) {
            adContainer.setVisibility(View.GONE);
        }else {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    private void bindActionData(){
        if(action == null){
            return;
        }

        Glide.with(getActivity()).load(action.getCoverUrl()).asBitmap().into(actionImage);

        // The index is shown as passed, so index 2 and total 10 display "2/10".
        indexText.setText(index + "/" + total);

        // If the name lookup throws, the exception is printed and the name text keeps its layout
        // value.
        try {
            String name = SMDataHelper.getLocalizedName(action.get_id(), SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
            actionNameText.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAd(){
        if (getRootView() == null){
            return;
        }
        if (!SMSettings.getInstance().isAdsOpen("sw119")) {
            return;
        }
    }

    /**
     * Matches the clicked view by identity against the two buttons; any other view is ignored. The
     * usage event is recorded before the listener is called, even when no listener is set.
     */
    static final void handleClickAdvice(WorkoutPauseFragment fragment, View view, JoinPoint joinPoint) {
        if(view == fragment.continueButton){
            bbase.getUsage().recordEventValue("Play_Go_on_Click", UsageConstant.getDefaultValue());
            if(fragment.listener != null){
                fragment.listener.onContinueClick();
            }
        }else if(view == fragment.stopButton){
            bbase.getUsage().recordEventValue("exercisepause_stop_click", UsageConstant.getDefaultValue());
            if(fragment.listener != null){
                fragment.listener.onStopClick();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Packs the fragment, view and join point in the order
        // WorkoutPauseFragmentClickClosure.run unpacks them, as state indices 0, 1 and 2.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickAspect aspect = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        aspect.aroundViewClick(new WorkoutPauseFragmentClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Implemented by the host activity, which is picked up in onAttach.
     */
    public interface WorkoutPauseFragmentInnerListener{
        void onContinueClick();

        void onStopClick();
    }
}
