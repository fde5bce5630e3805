/*
 * Feeds a list of greetings into a RecyclerView, optionally preceded by one empty header row at
 * position 0. While the header is on, adapter positions past 0 map to list index position minus
 * one, and binding, counting and getItemAt all apply that offset. Row clicks reach an
 * OnItemClickListener with the adapter position, one row can be marked selected, and rows fade in
 * when first bound further down than before. A private task builds Messenger share parameters and
 * either finishes or starts a share.
 */
package com.alvetor.udvaroncformessanger.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.alvetor.udvaroncformessanger.App;
import com.alvetor.udvaroncformessanger.Contstants;
import com.alvetor.udvaroncformessanger.R;
import com.alvetor.udvaroncformessanger.async.SafeAsyncTask;
import com.alvetor.udvaroncformessanger.bo.Greeting;
import com.alvetor.udvaroncformessanger.ui.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Adapter is used for binding greetings with views.
 */
public class GreetingsAdapter extends RecyclerView.Adapter<GreetingsAdapter.ViewHolder> {

    public static final int TYPE_ITEM = 1;
    public static final int TYPE_HEADER = 2;
    private OnItemClickListener mItemClickListener;
    private Typeface BASE_FONT;
    /**
     * Static, so one selection is shared by every adapter instance; each constructor resets it to
     * -1, which matches no row.
     */
    private static int selectedPosition = -1;
    private Activity mActivity;
    private List<Greeting> mGreetings;
    /**
     * Highest position animated so far; -1 lets position 0 animate on first bind.
     */
    private int lastPosition = -1;
    private boolean isHeaderNeeded = true;

    public boolean isHeaderNeeded() {
        return isHeaderNeeded;
    }

    public GreetingsAdapter(List<Greeting> greetings, Activity activity){
        mGreetings = greetings;
        // The font is loaded once per adapter and reused for every bound row.
        BASE_FONT = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/AvenirNextLTPro_Regular.otf");
        this.mActivity = activity;
        this.selectedPosition = -1;
    }

    @Override
    public GreetingsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GreetingsAdapter.ViewHolder holder;
        switch (viewType) {
            case TYPE_ITEM:
                // Inflates with the application context from App, so App.onCreate must have run
                // first.
                View v = LayoutInflater.from(App.getContext()).inflate(R.layout.view_greeting_list_item, parent, false);
                holder  = new GreetingsAdapter.ViewHolder(v,false);
                return holder;
            case TYPE_HEADER:
                View view = LayoutInflater.from(App.getContext()).inflate(R.layout.view_greeting_empty_header, parent, false);
                holder = new GreetingsAdapter.ViewHolder(view,true);
                return holder;
        }
        throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
    }


    @Override
    public void onBindViewHolder(GreetingsAdapter.ViewHolder viewHolder, int pos) {
        if (!isPositionHeader(pos)) {
            // Example: with the header on, position 3 shows mGreetings.get(2); with it off,
            // mGreetings.get(3).
            int correction = isHeaderNeeded ? 1 : 0;
            Greeting greeting = mGreetings.get(pos-correction);
            // Span tags in the message are turned into bold tags before the HTML is rendered, so
            // highlighted text appears bold.
            viewHolder.mMessageTv.setText(Html.fromHtml(greeting.message.replace("<span>", "<b>").replace("</span>", "</b>")));
            viewHolder.mMessageTv.setTypeface(BASE_FONT);
            // The last row hides its bottom divider; every other row shows one.
            if (pos == getItemCount() - 1) {
                viewHolder.bottomDivider.setVisibility(View.GONE);
            } else {
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            }
            // selectedPosition is compared against the adapter position, so it counts the header
            // row when present.
            if (selectedPosition == pos) {
                viewHolder.listItemIndicator.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.circle_green_with_gray_stroke));
            } else {
                viewHolder.listItemIndicator.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.circle_with_gray_stroke));
            }
            setAnimation(viewHolder.mContainer, pos);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return isHeaderNeeded && position == 0;
    }

    /**
     * Changes the flag without notifying the view, so a redraw such as notifyHeaderAdded has to
     * follow.
     */
    public void setIsHeaderNeeded(boolean isHeaderNeeded) {
        this.isHeaderNeeded = isHeaderNeeded;
    }

    public void add(Greeting greeting, int position) {
        // The list is the one passed to the constructor or update, so the insertion is visible to
        // its owner as well.
        mGreetings.add(position, greeting);
        notifyItemInserted(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.list_item_initialGreetingsTv)
        public TextView mMessageTv;

        @Bind(R.id.list_item_bottom_divider)
        public View bottomDivider;

        @Bind(R.id.list_item_containerLl)
        public LinearLayout mContainer;

        @Bind(R.id.list_item_indicator)
        View listItemIndicator;

        public ViewHolder(View itemView, boolean isHeader) {
            super(itemView);
            // Header rows have none of the bound views, so their fields stay null and they get no
            // click listener; onBindViewHolder never touches them.
            if (!isHeader) {
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The position reported includes the header row, so pass it to getItemAt to get
                // the greeting.
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public void addHeader() {
        isHeaderNeeded = true;
        // A full refresh, unlike notifyHeaderAdded, which only signals an insertion at 0 and
        // leaves the flag alone.
        notifyDataSetChanged();
    }

    public void notifyHeaderAdded(){
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        // getItemViewType(0) is TYPE_HEADER exactly when the header is on, so an empty list with a
        // header still yields one row.
        if (getItemViewType(0) == TYPE_ITEM) {
            return mGreetings.size();
        } else {
            return mGreetings.size() + 1;
        }
    }

    public Greeting getItemAt(int position) {
        // Example: with the header on, position 1 returns mGreetings.get(0).
        int index = getItemViewType(0) == TYPE_ITEM ? position : position - 1;
        return mGreetings.get(index);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void update(List<Greeting> greetings) {
        this.mGreetings = greetings;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            // Example: on first layout positions 0 to 5 each fade from alpha 0 to 1 over 300 ms;
            // scrolling back to position 2 later leaves it untouched because 2 is not above 5.
            ViewCompat.setAlpha(viewToAnimate, 0);
            ViewCompat.animate(viewToAnimate).alpha(1.0f).setDuration(300).setInterpolator(new AccelerateInterpolator(2f)).start();
            lastPosition = position;
        }
    }

    private class ImgUriLoader extends SafeAsyncTask<Void,Void,Void> {
        private Greeting mGreeting;
        private Uri mImgUri;

        public ImgUriLoader(Greeting greeting){
            mGreeting = greeting;
            mImgUri = null;
        }

        @Override
        protected Void doWorkInBackground(Void... params) throws Exception {
            return null;
        }

        @Override
        protected void onSuccess(Void  res) {
            super.onSuccess(res);
            String mimeType = "image/*";
            ShareToMessengerParams shareToMessengerParams = ShareToMessengerParams.newBuilder(mImgUri, mimeType).build();
            // When MainActivity.picking is set the share is handed back through
            // finishShareToMessenger; otherwise a new share starts with
            // REQUEST_CODE_SHARE_TO_MESSENGER as the request code.
            if(MainActivity.picking)
                MessengerUtils.finishShareToMessenger(mActivity,shareToMessengerParams);
            else
                MessengerUtils.shareToMessenger(
                        mActivity,
                        Contstants.REQUEST_CODE_SHARE_TO_MESSENGER,
                        shareToMessengerParams);
        }

        private Uri getImageUri(Context inContext, Bitmap inImage) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "temp_l", null);
            return Uri.parse(path);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
