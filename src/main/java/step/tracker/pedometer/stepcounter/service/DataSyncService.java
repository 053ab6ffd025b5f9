package step.tracker.pedometer.stepcounter.service;

/* SKELETON */
public class DataSyncService extends android.app.IntentService {
}
