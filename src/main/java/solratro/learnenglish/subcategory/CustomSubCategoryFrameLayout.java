/*
 * Shows a vertically scrolling stack of sub-category cards, positioning and scaling each child
 * itself instead of relying on normal FrameLayout stacking. setData supplies the database, the
 * sub-category list and the category details. The first changed layout pass inflates one card per
 * sub-category and allocates itemRects. Every dispatchDraw then recomputes each card's
 * translation, scale and hit rectangle from the shared scrollOffset. Touches pass through a
 * GestureDetector: drags move scrollOffset directly, while fast flings and finger lifts animate it
 * with ValueAnimators. A tapped card seeds its levels into the database if none are stored, logs
 * an analytics event and opens LevelActivity.
 */
package solratro.learnenglish.subcategory;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import solratro.learnenglish.R;
import solratro.learnenglish.model.PageConfig;
import solratro.learnenglish.model.ProgressRecord;
import solratro.learnenglish.common.AesDecryptor;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.level.LevelActivity;

public class CustomSubCategoryFrameLayout extends FrameLayout implements GestureDetector.OnGestureListener {
    /**
     * Created in the field initializer with this view as listener, so it exists before any touch
     * arrives.
     */
    private final GestureDetector gestureDetector = new GestureDetector(this);
    /**
     * Vertical scroll distance in pixels, shared by drawing, dragging and every animator.
     * layoutItems clamps it to maxScrollOffset, while onScroll and updateScroll clamp it to
     * getMaxScroll().
     */
    private int scrollOffset = 0;
    /**
     * Fixed pixel height of every card, read from a dimension resource. Slot positions, hit
     * rectangles and snap targets are all built from multiples of it.
     */
    private final int itemHeight = (int) getResources().getDimension(R.dimen._120sdp);
    private OnItemClickListener itemClickListener;
    /**
     * Index of the card currently being scrolled over, set in layoutItems. animateToItem and
     * onFling both look at the card after it.
     */
    private int activeIndex = 0;
    /**
     * One bounds rectangle per child. It is allocated in onLayout and refilled on every draw by
     * layoutItems.
     */
    private Rect[] itemRects;
    /**
     * Furthest scroll allowed by layoutItems, recomputed on every draw.
     */
    private int maxScrollOffset = 0;
    /**
     * Stepped once per frame by updateScroll and stopped by cancelScroll.
     */
    private final Scroller scroller;
    private ArrayList<PageConfig> subCategories;
    private LearnDatabase dataSource;
    private int categoryCode;
    private String categoryName,categoryImage;

    /**
     * Constructor used when the view is inflated from XML. The Scroller is built here because it
     * needs a Context.
     */
    public CustomSubCategoryFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        scroller = new Scroller(getContext());
    }

    /**
     * Builds the cards from subCategories, so setData must already have run. The method first
     * removes every existing child, so calling it again does not duplicate cards. The host Context
     * must be an Activity, because it is cast for the window metrics.
     */
    private void populateItems() {
        removeAllViews();

        for (int index = 0; index < subCategories.size(); index++) {
            final PageConfig subCategory = subCategories.get(index);
            final View item = View.inflate(getContext(), R.layout.sub_category_list_item, null);
            final LinearLayout subCat= (LinearLayout) item.findViewById(R.id.lnSubItem);
            // Every card except the first gets a 1px light-gray divider at the top of its inner
            // layout; the last card also gets one at its bottom.
            if(index!=0) {
                View view = new View(getContext());
                view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(Color.LTGRAY);
                subCat.addView(view,0);
            }

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // The full screen width, not the card's own width, is the reference width for the
            // progress bar.
            int progressWidth = displaymetrics.widthPixels;

            // Loads the levels for this sub-category and language; a status of 2 counts as
            // completed.
            ArrayList<ProgressRecord> subCatProgress=dataSource.getLevels(subCategory.getSubCategoryCode(),subCategory.getLanguageCode());
            int size=subCatProgress.size();
            int completedCount=0;
            for (ProgressRecord progressRecord : subCatProgress) {
                if(progressRecord.getLevelStatus()==2)
                    completedCount++;
            }
            // The progress bar width is proportional to the completed levels.
            FrameLayout frameLayout= (FrameLayout) item.findViewById(R.id.frmSubCatProgress);
            FrameLayout.LayoutParams params;
            // Example: with 10 levels, 3 completed and a 1080px screen, the bar is (1080/10)*3 =
            // 324px wide. Because the division happens first, a fully completed list takes the
            // MATCH_PARENT branch instead. No levels at all gives a zero-width bar.
            if(size==0){
                params=new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT);
            }else if(subCatProgress.size()==completedCount){
                params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }else{
                int frameWidth=(progressWidth / size)*completedCount;
                params=new FrameLayout.LayoutParams(frameWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            frameLayout.setLayoutParams(params);
            // Tints the bar by category code. A code that matches none of the four resources
            // leaves the bar's default background.
            if (categoryCode == getContext().getResources().getInteger(R.integer.categoryCode1)) {
                frameLayout.setBackgroundResource(R.color.lightColor1);
            } else if (categoryCode == getContext().getResources().getInteger(R.integer.categoryCode2)) {
                frameLayout.setBackgroundResource(R.color.lightColor2);
            } else  if (categoryCode == getContext().getResources().getInteger(R.integer.categoryCode3)) {
                frameLayout.setBackgroundResource(R.color.lightColor3);
            } else  if (categoryCode == getContext().getResources().getInteger(R.integer.categoryCode4)) {
                frameLayout.setBackgroundResource(R.color.lightColor4);
            }
            LinearLayout linear= (LinearLayout) item.findViewById(R.id.lnSubCat);
            linear.setClickable(true);
            final Typeface contentfontbold=FontLoader.getTypeface(getContext(), FontLoader.FontType.CONTENT_DARK_FONT);
            TextView subCategoryName= (TextView) item.findViewById(R.id.txtSubCatName);
            subCategoryName.setText(subCategory.getSubCategoryName());
            subCategoryName.setTypeface(contentfontbold);
            TextView subCategoryDesc= (TextView) item.findViewById(R.id.txtSubCatDesc);
            subCategoryDesc.setText(subCategory.getSubCategoryDesc());
            subCategoryDesc.setTypeface(contentfontbold);
            ImageView subCategoryImage= (ImageView) item.findViewById(R.id.imgSubCategory);
            // Glide loads the card image from the app's assets subcategory folder, using the file
            // name stored in the config.
            Glide.with(getContext()).load("file:///android_asset/subcategory/"+subCategory.getSubCategoryImage()).into(subCategoryImage);
            if (Build.VERSION.SDK_INT >= 11) {
                item.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            // Adding the card at its own index keeps getChildAt(index) and itemRects[index]
            // referring to the same sub-category.
            addView(item, index);

            final int finalIndex = index;
            // Forwards a click to itemClickListener with the card's index, and does nothing while
            // no listener is set.
            getChildAt(index).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(item, finalIndex);
                }
            });

            if(index ==subCategories.size()- 1) {
                View rightView = new View(getContext());
                rightView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                rightView.setBackgroundColor(Color.LTGRAY);
                subCat.addView(rightView);
            }
        }
    }

    /**
     * Runs on every draw. Cards below the scroll position sit at itemHeight*i - scrollOffset.
     * Cards already scrolled past keep top at 0, so they pile up at the top and shrink. Example
     * with itemHeight 300 and scrollOffset 450: card 0 gets scale 0 and is drawn at 0.90 size.
     * Card 1 is active, stays at top 0 and gets scale (600-450)/300 = 0.5, which is 0.95 size.
     * Card 2 has top -450+600 = 150 and full size.
     */
    private void layoutItems() {
        final int parentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Example: 8 cards, a 1000px inner height and itemHeight 300 give 1000/300 = 3 whole
        // visible cards, so (8-3)*300 = 1500. Fewer cards than fit makes the value negative, and
        // it is then clamped to 0.
        maxScrollOffset = (getChildCount() - parentHeight / itemHeight) * itemHeight;
        if(maxScrollOffset < 0)
            maxScrollOffset = 0;
        float scale = 1f;
        int top = 0;

        // Items shrink as they scroll past the top; the one being scrolled over becomes active.
        for (int i = 0; i < getChildCount(); i++) {
            // Writes the clamped value back into scrollOffset, so later drags and animations start
            // from the limit rather than beyond it.
            if(scrollOffset>maxScrollOffset)
                scrollOffset=maxScrollOffset;
            if(scrollOffset <= itemHeight * i) {
                top = -scrollOffset + itemHeight * i;
            }
            if(i * itemHeight <= scrollOffset && scrollOffset <= (i + 1) * itemHeight) {
                scale = ((float) (((float) (i + 1) * itemHeight) - (float) scrollOffset)) / (float) itemHeight;
                activeIndex = i;
            }
            else if (scrollOffset > (i + 1) * itemHeight) {
                scale = 0;
            }
            else {
                scale = 1;
            }

            // These bounds are what taps are hit-tested against and what forwarded touches
            // are offset by.
            itemRects[i].set(getPaddingLeft(), top + getPaddingTop(), getWidth() - getPaddingRight(), top + getPaddingTop() + itemHeight);
            getChildAt(0).setTranslationX(0);
            getChildAt(i).setTranslationY(top);
            // Scale runs from 0 to 1, so card size runs from 0.90 for scrolled-past cards to 1.0
            // for cards still below the top.
            getChildAt(i).setScaleX(0.90f+scale*0.1f);
            getChildAt(i).setScaleY(0.90f+scale*0.1f);
        }
    }

    /**
     * Snaps after a finger lift, based on the getY of the card after the active one. If that
     * card's getY is at most half an item, it scrolls forward by that amount; otherwise it scrolls
     * back by itemHeight minus that amount. Example with itemHeight 300: a getY of 120 gives end =
     * start + 120, and a getY of 200 gives end = start - 100. When the active card is the last
     * one, nothing animates and 0 is returned.
     */
    private int animateToItem() {
        if (getChildAt(activeIndex + 1) == null)
            return 0;
        if(getChildAt(activeIndex + 1).getY() <= (float)(itemHeight / 2)) {

            final int start = scrollOffset;
            final int end = start + (int) getChildAt(activeIndex + 1).getY();
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Moves scrollOffset linearly with the animated fraction over 200ms.
                    // postInvalidate makes dispatchDraw rerun layoutItems on each step.
                    scrollOffset = start + (int) ((end - start) * animation.getAnimatedFraction());

                    postInvalidate();
                }

            });

            animator.start();

            return end;
        }
        final int result = (int) getChildAt(activeIndex + 1).getY() - itemHeight;
        final int start = scrollOffset;
        final int end = start + (int) getChildAt(activeIndex + 1).getY() - itemHeight;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = start + (int) ((end - start) * animation.getAnimatedFraction());

                postInvalidate();
            }

        });

        animator.start();

        return result;
    }

    /**
     * Does nothing once the scroller has finished. Otherwise it copies the scroller's current Y
     * into scrollOffset, clamped to 0..getMaxScroll(), and requests another frame while the scroll
     * is still running.
     */
    private void updateScroll() {
        if (scroller.isFinished())
            return;

        boolean more = scroller.computeScrollOffset();
        scrollOffset = Math.max(0, Math.min(scroller.getCurrY(), getMaxScroll()));

        if (more)
            postInvalidate();
    }

    /**
     * Stops a running scroller so the new touch takes over the scroll position.
     */
    private void cancelScroll() {
        if (!scroller.isFinished())
            scroller.forceFinished(true);
    }

    /**
     * Upper bound used by onScroll and updateScroll. It is the number of children minus one, times
     * the inner width; for example, 5 cards in a 1000px-wide view with no padding give 4000.
     */
    private int getMaxScroll() {
        return (getChildCount() - 1) * (getWidth() - getPaddingLeft()- getPaddingRight());
    }

    /**
     * Package-private callback that receives a card view and its index.
     */
    interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    /**
     * Only stores references. Cards are built on the next layout pass that reports a change, so
     * data set after that pass waits for another changed layout before it appears.
     */
    public void setData(LearnDatabase learnDatabase, ArrayList<PageConfig> subcategories, int categoryCode, String categoryName, String categoryImage) {
        dataSource=learnDatabase;
        subCategories=subcategories;
        this.categoryCode=categoryCode;
        this.categoryName=categoryName;
        this.categoryImage=categoryImage;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        layoutItems();
        requestLayout();
        super.dispatchDraw(canvas);

        updateScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            for (int index = getChildCount() - 1; index >= 0; index--) {
                MotionEvent event = MotionEvent.obtain(ev);
                ev.setAction(MotionEvent.ACTION_CANCEL);
                event.offsetLocation(-itemRects[index].left, -itemRects[index].top);
                getChildAt(index).dispatchTouchEvent(event);
            }

            return true;
        }

        // A lift the detector did not handle, such as a slow drag release, snaps to a card
        // boundary.
        if (ev.getAction() == MotionEvent.ACTION_UP)
            animateToItem();

        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE)
            cancelScroll();

        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float flingVelocityY) {
        if (Math.abs(flingVelocityY) > 3000) {
            if (getChildAt(activeIndex + 1) == null)
                return false;
            ValueAnimator animator;
            if (flingVelocityY < 0) {
                animator = ValueAnimator.ofFloat(0, 1).setDuration(250);

                final int start = scrollOffset;
                final int end = ((start + itemHeight * 2 + (int) getChildAt(activeIndex + 1).getY()) >= maxScrollOffset) ? maxScrollOffset : (start + itemHeight * 2 + (int) getChildAt(activeIndex + 1).getY());

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scrollOffset = start + (int) ((end - start) * animation.getAnimatedFraction());

                        postInvalidate();
                    }
                });
            }
            else {
                animator = ValueAnimator.ofFloat(0, 1).setDuration(250);

                final int start = scrollOffset;
                final int end = ((start - itemHeight * 2 + (int) getChildAt(activeIndex + 1).getY() - itemHeight) >= 0) ? (start - itemHeight * 2 + (int) getChildAt(activeIndex + 1).getY() - itemHeight) : 0;

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scrollOffset = start + (int) ((end - start) * animation.getAnimatedFraction());

                        postInvalidate();
                    }
                });
            }

            animator.start();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {}

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrollOffset = (int) Math.max(0, Math.min(scrollOffset + distanceY, getMaxScroll()));

        postInvalidate();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        for (int index = getChildCount() - 1; index >= 0; index--) {
            Log.d("in...", "single tapup");
            if (itemRects[index].contains((int) e.getX(), (int) e.getY())) {
                MotionEvent event = MotionEvent.obtain(e);
                event.offsetLocation(itemRects[index].left, itemRects[index].top);
                final PageConfig subCategory=subCategories.get(index);
                // When no levels are stored for this sub-category and language, both the English
                // and Hindi level lists are seeded from raw resources.
                List<ProgressRecord> subCatProgress=dataSource.getLevels(subCategory.getSubCategoryCode(),subCategory.getLanguageCode());
                // On first use, fill the level tables from the bundled encrypted level files.
                if(subCatProgress==null || subCatProgress.isEmpty()) {
                    // Reads the raw resource into memory byte by byte. An IOException is only
                    // printed, and whatever bytes were read are still decrypted.
                    InputStream inputStream = getResources().openRawResource(R.raw.level_eng);

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    int i;
                    try {
                        i = inputStream.read();
                        while (i != -1)
                        {
                            byteArrayOutputStream.write(i);
                            i = inputStream.read();
                        }
                        inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        // The key is the XOR of two Base64 encoded resources.
                        byte[] bytesW1 = Base64.decode(getResources().getString(R.string.w1), Base64.DEFAULT);
                        byte[] bytesW2 = Base64.decode(getResources().getString(R.string.w2), Base64.DEFAULT);
                        byte[] bytesW = new byte[bytesW1.length];
                        for (int j = 0; j < bytesW2.length; j++) {
                            bytesW[j] = (byte) (bytesW1[j] ^ bytesW2[j]);
                        }
                        String key=new String(bytesW);
                        // The decrypted JSON holds a "levels" array indexed by sub-category code.
                        // Each entry is an array whose null items are skipped.
                        String resultJson = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(),key);
                        JSONObject jsonObj = new JSONObject(resultJson);
                        JSONArray arrlevel=jsonObj.getJSONArray("levels");
                        JSONArray jsonLevel=arrlevel.getJSONArray(subCategory.getSubCategoryCode());
                        int subCatCode=subCategory.getSubCategoryCode();
                        List<ProgressRecord> progressList=new ArrayList<>();
                        for(int k=0;k<jsonLevel.length();k++) {
                            if(!jsonLevel.getString(k).equals("null")) {
                                int levelCode=jsonLevel.getJSONObject(k).getInt("levelCode");
                                String levelName=jsonLevel.getJSONObject(k).getString("levelName");
                                String levelTime=jsonLevel.getJSONObject(k).getString("levelTime");
                                int levelLocked=jsonLevel.getJSONObject(k).getInt("levelLocked");
                                int levelType=jsonLevel.getJSONObject(k).getInt("levelType");
                                // Records from this file are tagged with the English language code
                                // resource, and the second pass uses the Hindi one.
                                int langCode=Integer.valueOf(getResources().getString(R.string.english));
                                ProgressRecord progress=new ProgressRecord(levelCode, subCatCode, levelName,levelTime, levelLocked, levelType, langCode);
                                progressList.add(progress);
                            }
                        }
                        // The English list is saved before the Hindi file is read. Any later
                        // exception skips only the Hindi insert, so English levels can exist
                        // without Hindi ones.
                        dataSource.insertLevels(progressList);

                        inputStream = getResources().openRawResource(R.raw.level_hnd);

                        byteArrayOutputStream = new ByteArrayOutputStream();
                        try {
                            i = inputStream.read();
                            while (i != -1)
                            {
                                byteArrayOutputStream.write(i);
                                i = inputStream.read();
                            }
                            inputStream.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        resultJson = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(),key);
                        jsonObj = new JSONObject(resultJson);
                        arrlevel=jsonObj.getJSONArray("levels");
                        jsonLevel=arrlevel.getJSONArray(subCategory.getSubCategoryCode());
                        progressList=new ArrayList<>();
                        for(int k=0;k<jsonLevel.length();k++) {
                            if(!jsonLevel.getString(k).equals("null")) {
                                int levelCode=jsonLevel.getJSONObject(k).getInt("levelCode");
                                String levelName=jsonLevel.getJSONObject(k).getString("levelName");
                                String levelTime=jsonLevel.getJSONObject(k).getString("levelTime");
                                int levelLocked=jsonLevel.getJSONObject(k).getInt("levelLocked");
                                int levelType=jsonLevel.getJSONObject(k).getInt("levelType");
                                int langCode=Integer.valueOf(getResources().getString(R.string.hindi));
                                ProgressRecord progress=new ProgressRecord(levelCode, subCatCode, levelName,levelTime, levelLocked, levelType, langCode);
                                progressList.add(progress);
                            }
                        }
                        dataSource.insertLevels(progressList);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Logs a user event whose keys and values all come from string resources, plus the
                // category name and sub-category name.
                FirebaseAnalytics firebaseAnalytics=FirebaseAnalytics.getInstance(this.getRootView().getContext());
                Bundle params=new Bundle();
                params.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.learnevent));
                params.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.subcategory));
                params.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.selectsubcategory));
                params.putString(getResources().getString(R.string.category),categoryName);
                params.putString(getResources().getString(R.string.subcategory),subCategory.getSubCategoryName());
                firebaseAnalytics.logEvent(getResources().getString(R.string.userevent),params);
                Context context=this.getRootView().getContext();
                // Passes the sub-category's details to LevelActivity, with the category and
                // sub-category codes sent as strings.
                Intent i=new Intent(context,LevelActivity.class);
                i.putExtra("categoryCode",String.valueOf(subCategory.getCategoryCode()));
                i.putExtra("categoryName",categoryName);
                i.putExtra("categoryImage",categoryImage);
                i.putExtra("subCategoryCode",String.valueOf(subCategory.getSubCategoryCode()));
                i.putExtra("subCategoryName",subCategory.getSubCategoryName());
                i.putExtra("subCategoryDesc",subCategory.getSubCategoryDesc());
                i.putExtra("subCategoryImage",subCategory.getSubCategoryImage());
                i.putExtra("benefitCodes",subCategory.getBenefitCodes());
                Bundle bndlanimation =
                        ActivityOptionsCompat.makeCustomAnimation(getContext(), android.R.anim.fade_in,android.R.anim.fade_out).toBundle();
                // Starts LevelActivity with a fade, then finishes the host Activity so this screen
                // leaves the back stack.
                getContext().startActivity(i,bndlanimation);
                ((Activity)getContext()).finish();

                // Forwards the copied tap to the card; only its result decides whether the tap
                // counts as handled.
                if (getChildAt(index).dispatchTouchEvent(event))
                    return true;
            }
        }

        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            if(subCategories == null)
                return;
            if (getChildCount() != subCategories.size())
                populateItems();

            itemRects = new Rect[getChildCount()];

            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).layout(0, itemHeight * i, getWidth(), itemHeight * (i + 1));

                itemRects[i] = new Rect();
            }
        }
    }
}
