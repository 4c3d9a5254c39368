/*
 * Supplies the pages of a ViewPager album in one of two modes, chosen by the mode field. With a
 * mode above 2, each page shows a cloud album item: a photo or video thumbnail plus the owner
 * icon, owner name, source and upload time. Otherwise each page shows one image URL and the bottom
 * message bar is hidden. For every page, instantiateItem inflates a fresh layout, fills an
 * ItemHolder by reading its annotations through reflection, binds the data and starts an
 * asynchronous bitmap load. AlbumImageCallback holds that same holder and fades the loaded bitmap
 * in over the transparent placeholder; the inflated layout itself serves as the page key.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Parcelable;
import android.preference.Preference;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.EventListenerManager;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.ResTypeCases;
import com.lidroid.xutils.view.ViewFinder;
import com.lidroid.xutils.view.ViewInjectInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.PreferenceInject;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.EventBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.entity.AlbumYunItem;
import com.zalritix.videoplus.client.screenmoving.exviews.RoundImageView;
import com.zalritix.videoplus.client.screenmoving.exviews.VideoThumImageView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AlbumViewPager extends PagerAdapter
{
    private static final String TAG = AlbumViewPager.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Image addresses shown one per page when mode is 2 or below; stays null when the cloud-item
     * constructor is used.
     */
    private ArrayList<String> imageUrls;
    /**
     * Cloud album entries shown one per page when mode is above 2; stays null when the URL-list
     * constructor is used.
     */
    public List<AlbumYunItem> yunItems;
    private Context context;

    /**
     * Holds the views of one page; its annotated fields are filled by reflection in
     * instantiateItem, and the page's AlbumImageCallback shares the same holder instance.
     */
    private final class ItemHolder
    {
        @ViewInject(R.id.img_item)
        ImageView itemImage;

        @ViewInject(R.id.img_pb)
        private ProgressBar progressBar;

        // 公共显示项
        @ViewInject(R.id.album_yun_img_master_icon)
        RoundImageView masterIcon;

        @ViewInject(R.id.album_yun_img_master_name)
        TextView masterName;

        @ViewInject(R.id.album_yun_img_from)
        TextView fromText;

        @ViewInject(R.id.album_yun_img_upload_time)
        TextView uploadTime;

        // 视频相册专项内容
        @ViewInject(R.id.activity_castscreen_video_layout)
        FrameLayout videoLayout;

        @ViewInject(R.id.activity_castscreen_video_img)
        private VideoThumImageView videoThumb;
        
        /**
         * Set before the image load starts, so AlbumImageCallback can tell a video thumbnail from
         * a photo when the bitmap arrives.
         */
        boolean isVideo;
    }

    /**
     * Fully transparent first layer of the fade-in, so each image appears to fade up from nothing.
     */
    private ColorDrawable placeholder;

    /**
     * Values above 2 select cloud-item mode in getCount and instantiateItem; the default -1, kept
     * by the URL-list constructor, selects list mode.
     */
    public int mode = -1;

    /**
     * One instance serves every page, so its memory and disk caches are reused when a page showing
     * the same image is created again.
     */
    BitmapUtils bitmapUtils;

    public AlbumViewPager(Context context, ArrayList<String> imageUrls)
    {
        this.context = context;
        placeholder = new ColorDrawable(this.context.getResources().getColor(R.color.transparent));
        inflater = LayoutInflater.from(this.context);
        this.imageUrls = imageUrls;

        bitmapUtils = new BitmapUtils(this.context);
        bitmapUtils.configMemoryCacheEnabled();
        bitmapUtils.configDiskCacheEnabled();
        // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888; a 1000
        // by 1000 image takes about 2 MB instead of 4 MB.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * Cloud-item constructor; pass a mode above 2, because with a lower mode getCount and
     * instantiateItem read imageUrls, which this constructor leaves null.
     */
    public AlbumViewPager(Context context, ArrayList<AlbumYunItem> imageUrls, int mode)
    {
        this.context = context;
        this.mode = mode;
        placeholder = new ColorDrawable(this.context.getResources().getColor(R.color.transparent));
        inflater = LayoutInflater.from(this.context);
        this.yunItems = imageUrls;

        bitmapUtils = new BitmapUtils(this.context);
        bitmapUtils.configMemoryCacheEnabled();
        bitmapUtils.configDiskCacheEnabled();
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    @Override
    public int getCount()
    {
        // Example: mode 3 with five cloud items gives five pages; mode -1 with three URLs gives
        // three.
        if (mode > 2)
        {
            return yunItems.size();
        }
        return imageUrls.size();
    }

    /**
     * Completion handler for one page's bitmap load; each display call gets its own instance bound
     * to that page's holder.
     */
    public final class AlbumImageCallback extends BitmapLoadCallBack {

        private final ItemHolder holder;
        
        public AlbumImageCallback(final ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onLoadCompleted(View container, Bitmap bitmap, BitmapDisplayConfig params) {
            ImageView imageView = (ImageView)container;
            // Video thumbnails are stretched to fill their frame with match_parent on both sides.
            if (holder.isVideo) {
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));               
            }
            // Layer 0 is the transparent placeholder and layer 1 the bitmap; startTransition(500)
            // cross-fades between them over 500 ms.
            TransitionDrawable td = new TransitionDrawable(
                    new Drawable[] {
                            AlbumViewPager.this.placeholder,
                            new BitmapDrawable(imageView.getResources(), bitmap) });
            imageView.setImageDrawable(td);
            td.startTransition(500);
            // The spinner is hidden only after a successful load.
            holder.progressBar.setVisibility(View.GONE);            
        }

        @Override
        public void onLoadFailed(View container, String uri, Drawable drawable) {
            // Delegates to the library's default failure handling; the spinner stays as it was.
            super.onLoadFailed((ImageView)container, uri, drawable);
        }

    };

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE tells ViewPager that no existing page keeps its place, so
        // notifyDataSetChanged destroys and re-creates every page and picks up a changed list or
        // mode.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View view, int position)
    {
        // Inflated without a parent because ViewPager adds it below; each call builds a new page
        // and a new holder, with no view reuse.
        View imageLayout = inflater.inflate(R.layout.layout_album_detail_item, null);
        final ItemHolder holder = new ItemHolder();

        // 通过注解向 holder 注入视图、资源、偏好项和事件
        ViewFinder finder = new ViewFinder(imageLayout);
        Class<?> holderClass = holder.getClass();
        // ItemHolder carries no ContentView annotation, so this branch is skipped for it.
        ContentView contentView = holderClass.getAnnotation(ContentView.class);
        if (contentView != null)
        {
            try
            {
                holderClass.getMethod("setContentView", int.class).invoke(holder, contentView.value());
            }
            catch (Throwable e)
            {
                // Reflection failures are logged and injection carries on with the next field or
                // method.
                LogUtils.e(e.getMessage(), e);
            }
        }
        // Each declared field is checked for ViewInject first, then ResInject, then
        // PreferenceInject, and the first annotation found decides how it is filled; every
        // annotated ItemHolder field uses ViewInject.
        Field[] fields = holderClass.getDeclaredFields();
        if (fields != null && fields.length > 0)
        {
            for (Field field : fields)
            {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null)
                {
                    try
                    {
                        // A view that is not found leaves the field null instead of raising an
                        // error.
                        View foundView = finder.findViewById(viewInject.value(), viewInject.parentId());
                        if (foundView != null)
                        {
                            // setAccessible lets reflection write private fields such as
                            // progressBar and videoThumb.
                            field.setAccessible(true);
                            field.set(holder, foundView);
                        }
                    }
                    catch (Throwable e)
                    {
                        LogUtils.e(e.getMessage(), e);
                    }
                }
                else
                {
                    ResInject resInject = field.getAnnotation(ResInject.class);
                    if (resInject != null)
                    {
                        try
                        {
                            ResType type = resInject.type();
                            // The context comes from the first of the finder's view, activity or
                            // preference activity that is set; with none of them, nothing is
                            // loaded.
                            Context resContext;
                            if (finder.view != null)
                            {
                                resContext = finder.view.getContext();
                            }
                            else if (finder.activity != null)
                            {
                                resContext = finder.activity;
                            }
                            else if (finder.preferenceActivity != null)
                            {
                                resContext = finder.preferenceActivity;
                            }
                            else
                            {
                                resContext = null;
                            }
                            int id = resInject.id();
                            Object resValue;
                            // A zero or negative id skips loading and leaves the field untouched.
                            if (resContext != null && id > 0)
                            {
                                // The resource type is mapped to a case number; cases 1 to 16 each
                                // read one kind of resource, and any other number yields null.
                                switch (ResTypeCases.byOrdinal()[type.ordinal()])
                                {
                                case 1:
                                    resValue = AnimationUtils.loadAnimation(resContext, id);
                                    break;
                                case 2:
                                    resValue = resContext.getResources().getBoolean(id);
                                    break;
                                case 3:
                                    resValue = resContext.getResources().getColor(id);
                                    break;
                                case 4:
                                    resValue = resContext.getResources().getColorStateList(id);
                                    break;
                                case 5:
                                    resValue = resContext.getResources().getDimension(id);
                                    break;
                                case 6:
                                    resValue = resContext.getResources().getDimensionPixelOffset(id);
                                    break;
                                case 7:
                                    resValue = resContext.getResources().getDimensionPixelSize(id);
                                    break;
                                case 8:
                                    resValue = resContext.getResources().getDrawable(id);
                                    break;
                                case 9:
                                    resValue = resContext.getResources().getInteger(id);
                                    break;
                                case 10:
                                    resValue = resContext.getResources().getIntArray(id);
                                    break;
                                case 11:
                                    resValue = resContext.getResources().getMovie(id);
                                    break;
                                case 12:
                                    resValue = resContext.getResources().getString(id);
                                    break;
                                case 13:
                                    resValue = resContext.getResources().getStringArray(id);
                                    break;
                                case 14:
                                    resValue = resContext.getResources().getText(id);
                                    break;
                                case 15:
                                    resValue = resContext.getResources().getTextArray(id);
                                    break;
                                case 16:
                                    resValue = resContext.getResources().getXml(id);
                                    break;
                                default:
                                    resValue = null;
                                    break;
                                }
                            }
                            else
                            {
                                resValue = null;
                            }
                            // Only a non-null value is written, so the field keeps its default
                            // when loading yields nothing.
                            if (resValue != null)
                            {
                                field.setAccessible(true);
                                field.set(holder, resValue);
                            }
                        }
                        catch (Throwable e)
                        {
                            LogUtils.e(e.getMessage(), e);
                        }
                    }
                    else
                    {
                        PreferenceInject preferenceInject = field.getAnnotation(PreferenceInject.class);
                        if (preferenceInject != null)
                        {
                            try
                            {
                                String key = preferenceInject.value();
                                Preference preference;
                                // A preference group on the finder takes priority over its
                                // preference activity for the key lookup.
                                if (finder.preferenceGroup == null)
                                {
                                    preference = finder.preferenceActivity.findPreference(key);
                                }
                                else
                                {
                                    preference = finder.preferenceGroup.findPreference(key);
                                }
                                if (preference != null)
                                {
                                    field.setAccessible(true);
                                    field.set(holder, preference);
                                }
                            }
                            catch (Throwable e)
                            {
                                LogUtils.e(e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
        // Binds event handlers: a method is wired up for each of its annotations whose own
        // annotation type carries EventBase.
        Method[] methods = holderClass.getDeclaredMethods();
        if (methods != null && methods.length > 0)
        {
            for (Method method : methods)
            {
                Annotation[] annotations = method.getDeclaredAnnotations();
                if (annotations != null && annotations.length > 0)
                {
                    for (Annotation annotation : annotations)
                    {
                        Class<? extends Annotation> annotationType = annotation.annotationType();
                        if (annotationType.getAnnotation(EventBase.class) != null)
                        {
                            method.setAccessible(true);
                            try
                            {
                                // value() lists the target view ids; parentId() is optional, and
                                // its absence only means there are no parent ids.
                                Method valueMethod = annotationType.getDeclaredMethod("value");
                                Method parentIdMethod = null;
                                try
                                {
                                    parentIdMethod = annotationType.getDeclaredMethod("parentId");
                                }
                                catch (Throwable e)
                                {
                                    // 注解没有 parentId 属性
                                }
                                Object values = valueMethod.invoke(annotation);
                                Object parentIds;
                                if (parentIdMethod == null)
                                {
                                    parentIds = null;
                                }
                                else
                                {
                                    parentIds = parentIdMethod.invoke(annotation);
                                }
                                // Ids and parent ids are paired by index, with 0 where no parent
                                // id exists; for example, value {a, b, c} with parentId {p}
                                // registers a with p, and b and c with 0.
                                int parentIdCount = parentIds == null ? 0 : Array.getLength(parentIds);
                                int valueCount = Array.getLength(values);
                                for (int i = 0; i < valueCount; i++)
                                {
                                    ViewInjectInfo injectInfo = new ViewInjectInfo();
                                    injectInfo.value = Array.get(values, i);
                                    injectInfo.parentId = parentIdCount > i ? ((Integer) Array.get(parentIds, i)).intValue() : 0;
                                    // Registration happens once per target id, always pointing at
                                    // the same holder method.
                                    EventListenerManager.addEventMethod(finder, injectInfo, annotation, holder, method);
                                }
                            }
                            catch (Throwable e)
                            {
                                LogUtils.e(e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }

        // Cloud-item mode binds the owner, source and upload time, then either a photo or a video
        // thumbnail.
        if (mode > 2)
        {
            AlbumYunItem item = yunItems.get(position);
            // An empty ownerFaceUrl shows the default head icon, and a failed load falls back to the same
            // icon.
            if (TextUtils.isEmpty(item.ownerFaceUrl))
            {
                holder.masterIcon.setImageResource(R.drawable.icon_head);
            }
            else
            {
                ImageLoader.getInstance().displayImage(item.ownerFaceUrl, holder.masterIcon,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view)
                            {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                            {
                                holder.masterIcon.setImageResource(R.drawable.icon_head);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                    Bitmap loadedImage)
                            {
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view)
                            {
                            }
                        });
            }
            
            // An empty or null owner name shows the album_user_quit string instead.
            if (TextUtils.isEmpty(item.ownerName))
            {
                holder.masterName.setText(R.string.album_user_quit);
            }
            else
            {
                holder.masterName.setText(item.ownerName);
            }

            // Known source codes map to a localized label, and any other code leaves the text
            // empty; item.source must not be null, because a switch on a null String throws
            // NullPointerException.
            String fromStr = "";
            switch (item.source)
            {
            case "TV":
                fromStr = context.getString(R.string.album_from_tv);
                break;

            case "WECHAT":
                fromStr = context.getString(R.string.album_from_wechot);
                break;

            case "APP":
                fromStr = context.getString(R.string.album_from_phone);
                break;

            default:
                break;
            }

            holder.fromText.setText(fromStr);
            // The upload time is shown exactly as stored, with no formatting.
            holder.uploadTime.setText(item.uploadTime);

            // Only the exact string PHOTO counts as a photo; any other value, null included, takes
            // the video branch.
            if (TextUtils.equals("PHOTO", item.mediaType))
            {
                holder.isVideo = false;
                bitmapUtils.display(holder.itemImage, item.mediaUrl, new AlbumImageCallback(holder));
                // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
                holder.videoLayout.setVisibility(View.INVISIBLE);
                holder.itemImage.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.isVideo = true;
                // Videos show the image from thumbUrl, not mediaUrl, in the thumbnail view inside
                // the video frame.
                bitmapUtils.display(holder.videoThumb, item.thumbUrl, new AlbumImageCallback(holder));
                holder.videoLayout.setVisibility(View.VISIBLE);
                holder.itemImage.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            (imageLayout.findViewById(R.id.album_bottom_msg)).setVisibility(View.INVISIBLE);
            // List mode: the page shows the URL at this position, and the bottom message bar is
            // hidden.
            bitmapUtils.display(holder.itemImage, imageUrls.get(position), new AlbumImageCallback(holder));
        }

        ((ViewPager) view).addView(imageLayout);
        // The returned layout is the page's key object, which ViewPager later hands back to
        // isViewFromObject and destroyItem.
        return imageLayout;
    }

    /**
     * Removes the same view that instantiateItem added and returned as the key.
     */
    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    /**
     * The adapter keeps no state across restore; saveState returns null, and this method does
     * nothing.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
    }

    @Override
    public Parcelable saveState()
    {
        return null;
    }
}
