/*
 * Copies a Facebook avatar into the user's own profile: the picture is loaded as a 200x200 bitmap
 * on a background thread, handed to DecodeBitmapBytesAsyncTask, and the path it returns is
 * uploaded as webp. The Facebook url is cached in shared preferences before the upload and removed
 * only after a successful one, so syncAvatarOnLaunch can retry an unfinished sync on a later
 * launch. Uploads start only while the user's stored picture url is still external.
 */
package step.tracker.pedometer.stepcounter.utils

import android.app.Activity
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.daltedex.business.bbase
import com.daltedex.business.utils.SharePreUtils
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo
import step.tracker.pedometer.stepcounter.data.dao.callback.STCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ModifyUserAvatarParam
import step.tracker.pedometer.stepcounter.data.dao.http.thirdlogin.facebook.FbUserProfile
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutionException

class SyncAvatarUtils {
    //avatarUrlKey used to cache third app picture url, when upload finished, will delete this key
    private val avatarUrlKey = "facebook_avatar_url"

    /**
     * Whether the picture url is not hosted on our own CDN.
     */
    private fun isExternalPictureUrl(pictureUrl: String?): Boolean {
        // A null url counts as not external, so callers skip the upload.
        if (pictureUrl == null)
            return false
        return !pictureUrl.contains("media.example");
    }

    /**
     * Uploads the cached third-party avatar when the logged-in user's picture url is still external.
     */
    fun syncAvatarOnLaunch(activity: Activity?) {
        // Requires a logged-in user and an activity; missing user info or a missing picture url
        // also ends the call.
        if (!STLoginManager.getInstance().isLoggedIn || activity == null) return

        val userInfo = STLoginManager.getInstance().loginUser?.userInfo ?: return
        //no pictureUrl
        if (userInfo.pictureUrl == null) return

        if (isExternalPictureUrl(userInfo.pictureUrl)) {
            // This key is set only by syncFacebookAvatar and cleared on a successful upload, so a
            // non-null value marks a sync that has not finished.
            val facebookLinkedAvatarUrl = SharePreUtils.getInstance().getString(avatarUrlKey, null)
            if (facebookLinkedAvatarUrl != null) {
                processAvatarAsync(activity, facebookLinkedAvatarUrl)
            }
        }
    }


    /**
     * Caches the Facebook avatar url and uploads it when the user's picture url is still external.
     */
    fun syncFacebookAvatar(activity: Activity?, profile: FbUserProfile?, loginUserInfo: LoginUserInfo?) {
        // Every listed value must be present, including an existing picture url on the account;
        // otherwise nothing is cached or uploaded.
        if (activity == null || profile == null || loginUserInfo == null || profile.pictureUrl == null || loginUserInfo.userInfo == null || loginUserInfo.userInfo?.pictureUrl == null) return

        if (isExternalPictureUrl(loginUserInfo.userInfo?.pictureUrl)) {
            // Cached before the upload starts, so a failed upload leaves it in place for
            // syncAvatarOnLaunch to retry.
            SharePreUtils.getInstance().putString(
                avatarUrlKey,
                profile.pictureUrl
            )
            processAvatarAsync(activity, profile.pictureUrl)
        }
    }

    private fun fetchBitmapFromGlide(pictureUrlFromProfile: String?): Bitmap? {
        pictureUrlFromProfile ?: return null
        // Glide's get() blocks until the image loads and can throw InterruptedException or
        // ExecutionException; it is called only from the thread started in processAvatarAsync.
        val bitmap = Glide.with(bbase.getApplication())
            .load(pictureUrlFromProfile)
            .asBitmap()
            .into(200, 200)
            .get()

        return bitmap
    }

    private fun processAvatarAsync(activity: Activity, pictureUrlFromProfile: String) {
        // A plain thread keeps the blocking load off the caller's thread; load errors are printed
        // and the sync ends without an upload.
        object : Thread() {
            override fun run() {
                try {
                    val bitmap = fetchBitmapFromGlide(pictureUrlFromProfile)
                    // A null bitmap ends the sync without any event.
                    bitmap ?: return

                    val decodeBitmapTask = DecodeBitmapBytesAsyncTask(bitmap, WeakReference<Activity?>(activity), object : STCallback.Callback1<String> {
                        override fun call(path: String?) {
                            // A null path makes uploadAvatar return without uploading.
                            uploadAvatar(path)
                        }
                    })
                    decodeBitmapTask.execute()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    fun uploadAvatar(changeAvatarPath: String?) {
        changeAvatarPath ?: return

        // setting to webp format
        val param = ModifyUserAvatarParam(changeAvatarPath, "webp")
        STHttpDaoFactory.getUserHttpDao().modifyAvatar(param, object : HttpLoadCallback<String?> {
            override fun onLoaded(pictureUrl: String?) {
                // Removing the cached url stops syncAvatarOnLaunch from retrying after this
                // success.
                SharePreUtils.getInstance().remove(avatarUrlKey)
                updateUserPictureUrl(pictureUrl)
                bbase.getUsage().recordEvent("SyncAvatarSuccess")
            }

            override fun onFailed(failedException: HttpFailedException?) {
                bbase.getUsage().recordEvent("SyncAvatarFailed")
            }
        })
    }

    private fun updateUserPictureUrl(pictureUrl: String?) {
        // The returned url is set on the in-memory user info and, when a login user cache exists,
        // saved there; nothing changes if the user has logged out meanwhile.
        if (!STLoginManager.getInstance().isLoggedIn) return

        val userInfo = STLoginManager.getInstance().loginUser?.getUserInfo()
        if (userInfo != null) {
            userInfo.pictureUrl = pictureUrl
            if (STLoginManager.getInstance().getLoginUserCache() != null) {
                STLoginManager.getInstance().getLoginUserCache().saveUserDetail(userInfo)
            }
        }
    }
}
