/*
 * Holds one piece of Facebook share content and can send itself to the registered Facebook
 * platform object for sharing. The nested Builder gathers loose fields (URLs, title, description,
 * image or video URIs). Its create() picks link, photo or video content from the content type and
 * builds the matching Facebook model. create returns null when the type is unknown or a required
 * field is missing. share() looks the platform up through the ZLThirdParty singleton and hands
 * this object to that platform's share, which checks the content again and shows the dialog.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;

import java.util.ArrayList;

public class ZLThirdSDKFacebookShareInfo extends ZLThirdSDKShareInfo{
    private static final String TAG_HEAD = "ZLThirdSDKFacebookShareInfo ";
    /**
     * Null until setContent; Builder.create always sets a non-null value before returning an
     * instance.
     */
    private ShareContent mContent = null;

    @Override
    public int getType() {
        return ZLThirdSDKConstant.SHARE_TYPE_FB;
    }

    @Override
    public int getPlatform() {
        return ZLThirdSDKConstant.PLATFORM_TYPE_FB;
    }

    public ShareContent getContent() {
        return mContent;
    }

    public void setContent(ShareContent _content) {
        mContent = _content;
    }

    @Override
    public void share(Activity activity, ZLThirdSDKShareCallback _callback) {
        // On null arguments it only logs; the callback can't be used when it is itself null, and
        // with a null activity it is not called either.
        if (activity == null || _callback == null) {
            ZLThirdLogUtil.logE(TAG_HEAD + "share param error");
            return;
        }

        // The platform must have been registered under PLATFORM_TYPE_FB; a missing entry, or one
        // reporting another type, becomes an onFailed result.
        ZLThirdSDKBase sdkBase = ZLThirdParty.getInstance().getThirdSDK(ZLThirdSDKConstant.PLATFORM_TYPE_FB);
        if (sdkBase == null || sdkBase.getType() != ZLThirdSDKConstant.PLATFORM_TYPE_FB) {
            ZLThirdLogUtil.logE(TAG_HEAD + "share platform unsupported or uninitted");
            _callback.onFailed("share platform unsupported or uninitted");
        } else {
            sdkBase.share(activity, this, _callback);
        }
    }

    /**
     * Setters are chainable and just store values. Nothing is checked until create, and each
     * content kind reads only the fields it needs.
     */
    public static class Builder {
        //需要支持的分享类型：分享链接、分享图片列表、分享单张图片、分享视频文件
        //分享链接：目标url、标题、描述、图片，均为必要内容
        //分享图片列表：主题标题为必要内容，图片列表，与单张图片选其一
        //分享单张图片：加主题标题、图片，缺一个就算错误。
        //分享视频文件：标题、描述、视频文件，这三个是必要，图片可选
        private String targeturl = null;
        private String title = null;
        private String description = null;
        private String imageuri = null;
        private String videolocaluri = null;
        private ArrayList<String> imageurilist = null;
        /**
         * The default type selects link content, so a builder with no setContentType call needs
         * all four link fields.
         */
        private int contentType = ZLThirdSDKConstant.SHARE_CONTENT_TYPE_DEFAULT;

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTargeturl(String targeturl) {
            this.targeturl = targeturl;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImageuri(String imageurl) {
            this.imageuri = imageurl;
            return this;
        }

        public Builder setImageuriList(ArrayList<String> imageurilist) {
            this.imageurilist = imageurilist;
            return this;
        }

        public Builder setVideoLocalUri(String videolocaluri) {
            this.videolocaluri = videolocaluri;
            return this;
        }

        /**
         * Example: type IMAGE with a title and a list of two URLs gives photo content with two
         * photos. An unknown type leaves content null, so the error is logged and null is
         * returned, and callers must check for that.
         */
        public ZLThirdSDKFacebookShareInfo create() {
            ShareContent content = null;
            ZLThirdSDKFacebookShareInfo shareInfo = null;
            switch (contentType) {
                case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_DEFAULT:
                    content = createLinkContent();
                    break;
                case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_IMAGE:
                    content = createImageContent();
                    break;
                case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VIDEO:
                    content = createVideoContent();
                    break;
                default:
                    break;
            }

            if (content == null) {
                ZLThirdLogUtil.logE(TAG_HEAD + "unsupported share type");
            } else {
                shareInfo = new ZLThirdSDKFacebookShareInfo();
                shareInfo.setContent(content);
            }

            return shareInfo;
        }

        private ShareContent createLinkContent() {
            ShareLinkContent content = null;
            // Link content needs all four fields; the target URL and image URI go through
            // Uri.parse without further checks.
            if (targeturl != null && title != null && description != null && imageuri != null) {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                content = builder.setContentUrl(Uri.parse(targeturl))
                        .setContentTitle(title)
                        .setContentDescription(description)
                        .setImageUrl(Uri.parse(imageuri))
                        .build();
            } else {
                ZLThirdLogUtil.logE(TAG_HEAD + "share builder data error");
            }

            return content;
        }

        private ShareContent createImageContent() {
            SharePhotoContent content = null;

            // When both a single image and a list are set, the list wins and the single image is
            // ignored. Every photo takes the title as its caption.
            if (title != null && (imageuri != null || imageurilist != null)) {
                if (imageurilist != null) {
                    ArrayList<SharePhoto> photoArrayList = new ArrayList<SharePhoto>();
                    // An empty list still passes the check above and builds photo content with no
                    // photos.
                    for (String url : imageurilist) {
                        SharePhoto.Builder photobuilder = new SharePhoto.Builder();
                        SharePhoto photo = photobuilder.setCaption(title).setImageUrl(Uri.parse(url)).build();
                        photoArrayList.add(photo);
                    }

                    SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
                    content = contentBuilder.setPhotos(photoArrayList).build();
                } else {
                    SharePhoto.Builder photobuilder = new SharePhoto.Builder();
                    SharePhoto photo = photobuilder.setCaption(title).setImageUrl(Uri.parse(imageuri)).build();
                    SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
                    content = contentBuilder.addPhoto(photo).build();
                }
            } else {
                ZLThirdLogUtil.logE(TAG_HEAD + "share builder data error");
            }
            return content;
        }

        private ShareContent createVideoContent() {
            ShareVideoContent content = null;

            // Title, description and the local video URI are required; the image URI, when
            // present, becomes a preview photo captioned with the title.
            if (title != null && description != null && videolocaluri != null) {
                SharePhoto photo = null;
                if (imageuri != null) {
                    SharePhoto.Builder photobuilder = new SharePhoto.Builder();
                    photo = photobuilder.setCaption(title).setImageUrl(Uri.parse(imageuri)).build();
                }

                ShareVideo.Builder videobuilder = new ShareVideo.Builder();
                ShareVideo video = videobuilder.setLocalUrl(Uri.parse(videolocaluri)).build();

                ShareVideoContent.Builder builder = new ShareVideoContent.Builder();
                builder.setContentTitle(title)
                        .setContentDescription(description)
                        .setVideo(video);
                if (photo != null) {
                    builder.setPreviewPhoto(photo);
                }
                content = builder.build();
            } else {
                ZLThirdLogUtil.logE(TAG_HEAD + "share builder data error");
            }

            return content;
        }
    }
}
