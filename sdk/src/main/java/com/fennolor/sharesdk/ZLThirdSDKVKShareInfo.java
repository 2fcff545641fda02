/*
 * Holds a VK share dialog builder plus an optional locally loaded image, assembled by the nested
 * Builder from a description, image path, title and link. create builds the VK builder and,
 * through setShareBuilder, decodes the image file into a Bitmap that is attached as a PNG upload.
 * share attaches a listener that frees that Bitmap and forwards the dialog's completion, cancel or
 * error to the caller's callback. ZLThirdSDKVK.share is what shows the dialog from this builder,
 * and the Bitmap stays owned here until an outcome recycles it.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ZLThirdSDKVKShareInfo extends ZLThirdSDKShareInfo {

    private static final String TAG_HEAD = "ZLThirdSDKVKShareInfo ";
    /**
     * Null until setShareBuilder runs; both share here and ZLThirdSDKVK.share skip their work
     * while it is null.
     */
    private VKShareDialogBuilder mVkShareBuilder;
    /**
     * Decoded image attached to the builder; owned here and recycled once the dialog reports any
     * outcome.
     */
    private Bitmap mAttachImage;

    @Override
    public int getType() {
        return ZLThirdSDKConstant.SHARE_TYPE_VK;
    }

    @Override
    public int getPlatform() {
        return ZLThirdSDKConstant.PLATFORM_TYPE_VK;
    }

    public VKShareDialogBuilder getVkShareBuilder() {
        return mVkShareBuilder;
    }

    @Override
    public void share(Activity activity, final ZLThirdSDKShareCallback _callback) {
        if (activity == null || _callback == null) {
            ZLThirdLogUtil.logE(TAG_HEAD+"share param error");
            return;
        }

        // Proceeds only when a VK wrapper is registered with ZLThirdParty; the type check also
        // rejects a wrapper of another type returned for the VK key.
        final ZLThirdSDKBase sdk = ZLThirdParty.getInstance().getThirdSDK(ZLThirdSDKConstant.PLATFORM_TYPE_VK);
        if (sdk != null && sdk.getType() == ZLThirdSDKConstant.PLATFORM_TYPE_VK) {
            // Without a builder nothing happens and _callback is not called.
            if (mVkShareBuilder != null) {
                // Each outcome recycles the Bitmap before reporting, so the image is freed whether
                // the post succeeds, is cancelled or fails.
                mVkShareBuilder.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                    @Override
                    public void onVkShareComplete(int postId) {
                        recycleBitmap();
                        _callback.onSuccess("share success postId = " + postId);
                    }

                    @Override
                    public void onVkShareCancel() {
                        recycleBitmap();
                        _callback.onCancel();
                    }

                    @Override
                    public void onVkShareError(VKError error) {
                        recycleBitmap();
                        if (error != null) {
                            _callback.onFailed(error.toString());
                        } else {
                            _callback.onFailed("error is null");
                        }
                    }
                });
            }
        } else {
            ZLThirdLogUtil.logE(TAG_HEAD+"share platform unsupported or uninitted");
            _callback.onFailed("share platform unsupported or uninitted");
        }
    }

    /**
     * Returns null when the path is not an existing regular file, when BitmapFactory cannot decode
     * the bytes, or when reading throws; imagepath must be non-null.
     */
    private Bitmap getPhoto(String imagepath) {
        Bitmap bitmap = null;
        File file = new File(imagepath);
            if(file.exists()&&file.isFile()){
                // try-with-resources closes the stream on every path, including the IOException
                // path.
                try (FileInputStream in = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return bitmap;
    }


    /**
     * Nulling the field makes later calls no-ops.
     */
    private void recycleBitmap() {
        if (mAttachImage != null) {
            mAttachImage.recycle();
            mAttachImage = null;
        }
    }

    /**
     * A null builder is stored as is and skips image loading; a null path or an unreadable image
     * leaves the builder without an attachment image, and sharing still proceeds with the
     * remaining content.
     */
    public void setShareBuilder(VKShareDialogBuilder _builder, String imagepath) {
        mVkShareBuilder = _builder;
        if (mVkShareBuilder != null && imagepath != null) {
            mAttachImage = getPhoto(imagepath) ;
            if (mAttachImage != null) {
                // The decoded Bitmap is wrapped as a PNG upload image, the only attachment image
                // on the builder.
                mVkShareBuilder.setAttachmentImages(new VKUploadImage[]{
                       new VKUploadImage(mAttachImage, VKImageParameters.pngImage())
                });
            }
        }
    }

    /**
     * Collects the four share fields; create needs every one of them set.
     */
    public static class Builder {
        private String decription;
        private  String imagepath;
        private String title;
        private String url;

        public Builder setDecription(String s) {
            decription = s;
            return this;
        }

        public Builder setImagepath(String s) {
            imagepath = s;
            return this;
        }

        public Builder setTitle(String s) {
            title = s;
            return this;
        }

        public Builder setUrl(String s) {
            url = s;
            return this;
        }


        /**
         * Logs and returns null when any of description, image path, url or title is unset;
         * otherwise it always returns an info holding a builder. Example: setting description,
         * title and url but not imagepath yields null, even though setShareBuilder would accept a
         * null path.
         */
        public ZLThirdSDKVKShareInfo create() {
            ZLThirdSDKVKShareInfo shareinfo = null;
            VKShareDialogBuilder vkShareBuilder = null;
            VKPhotoArray photos = new VKPhotoArray();
            // One fixed, already uploaded VK photo is attached to every share, alongside the
            // optional local image.
            photos.add(new VKApiPhoto("photo-47200925_314622346"));
            if (decription == null || imagepath == null || url == null || title == null) {
                ZLThirdLogUtil.logE(TAG_HEAD);
                return null;
            }
            // The title and url become the link attachment, and the description becomes the post
            // text.
            vkShareBuilder = new VKShareDialogBuilder()
                    .setText(this.decription)
                    .setUploadedPhotos(photos)
                    .setAttachmentLink(this.title, this.url);
            if (vkShareBuilder != null) {
                shareinfo = new ZLThirdSDKVKShareInfo();
                shareinfo.setShareBuilder(vkShareBuilder, this.imagepath);
            }

            return shareinfo;
        }
    }
}
