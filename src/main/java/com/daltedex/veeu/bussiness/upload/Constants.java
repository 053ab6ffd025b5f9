/*
 * Fixed settings for the upload feature: a Cognito identity pool, its region, and an S3 bucket,
 * its region and its root URL.
 */
package com.daltedex.veeu.bussiness.upload;

public class Constants {
  public static final String COGNITO_POOL_ID = "us-east-1:00000000-0000-0000-0000-000000000000";

  /*
   * Region of your Cognito identity pool ID.
   */
  public static final String COGNITO_POOL_REGION = "us-east-1";

  public static final String BUCKET_NAME = "sample-media-bucket";

  public static final String BUCKET_REGION = "us-west-1";

  public static final String S3_ROOT_URL = "https://s3-" + BUCKET_REGION + ".amazonaws.com/" + BUCKET_NAME + "/";
}
