package step.tracker.pedometer.stepcounter.data.dao.http.bean;

/* SKELETON */
public enum ThirdPlatform  {
;
}
