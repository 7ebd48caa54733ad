/*
 * Binds a list of HotVideos to RecyclerView cards and reports item clicks. The constructor stores
 * the list, and setmInfos can replace it. onCreateViewHolder inflates each card and sets the
 * adapter itself as the card's click listener. onBindViewHolder fills the card from the item at
 * its position and stores the video id as the view's plain tag and the position under
 * R.id.postition. onClick reads both tags back and passes them to the listener set by
 * setOnItemClickListener, if one has been set.
 */
package com.mineren.weijuxing.show.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.HotVideos;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.widget.CircleImageView;

import java.util.List;

public class HotVideosAdapter extends RecyclerView.Adapter<HotVideosAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Item点击回调接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String videoId, int position);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    LayoutInflater layoutInflator;
    private List<HotVideos> mInfos;
    private Context mContext;

	
    /**
     * Replacing the list does not refresh the RecyclerView. The caller has to notify the adapter
     * afterwards.
     */
    public void setmInfos(List<HotVideos> mInfos) {
		this.mInfos = mInfos;
	}

	/**
     * Item的ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView contentView;
        TextView tvTitle;
        TextView tvContent,tvCount;
        
        CircleImageView ivhead;
        ImageView ivStar;
        public ViewHolder(View itemView) {
            super(itemView);
            contentView = (ImageView) itemView.findViewById(R.id.iv_content);
            tvTitle = (TextView) itemView.findViewById( R.id.tv_title );
            tvContent = (TextView)itemView.findViewById( R.id.tv_content );
            tvCount = (TextView)itemView.findViewById(R.id.tv_zhan_count );
            ivhead = (CircleImageView)itemView.findViewById(R.id.iv_head);
            ivStar = (ImageView)itemView.findViewById(R.id.iv_star);
        }
         
    }

    /**
     * 构造函数
     * @param context
     */
    public HotVideosAdapter(Context context, List<HotVideos> info) {
        mContext = context;
        mInfos = info;
        layoutInflator = LayoutInflater.from(context);
    }
    
    @Override
    public int getItemCount() {
    	// The list must be non-null before the RecyclerView asks for the count.
    	return mInfos.size();
    }

    /**
     * 创建ViewHolder
     */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflating against the parent without attaching gives the card the parent's layout
		// params. The RecyclerView attaches it itself later.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.item_hot_videos, viewGroup, false);
		// One listener serves every card. The clicked item is identified only by the tags set in
		// onBindViewHolder.
		view.setOnClickListener(this);
		ViewHolder vh = new ViewHolder(view);

		return vh;
	}


    /**
     * * 设置值
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int pos) {

    	HotVideos infos = mInfos.get(pos);
    	MyUILUtils.displayImage(infos.getImg(), viewHolder.contentView,R.drawable.hot_video_more);
        viewHolder.tvTitle.setText( infos.getUsername());
        viewHolder.tvCount.setText(infos.getLike());
        MyUILUtils.displayImage(infos.getUimg()	, viewHolder.ivhead,R.drawable.yuannoimag);
        // Empty or null content hides the text view with GONE, so the card takes no space for it.
        if (infos.getContent()!=null && !"".equals(infos.getContent())) {
			viewHolder.tvContent.setText(infos.getContent());
			viewHolder.tvContent.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvContent.setVisibility(View.GONE);
		}
        String isStar = infos.getIsActor();
        // Comparing from the literal side treats a null flag as not-a-star without an exception.
        if ("1".equals(isStar)) {
			viewHolder.ivStar.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ivStar.setVisibility(View.GONE);
		}
        // Both tags are rewritten on every bind because cards are recycled. The plain tag and the
        // keyed tag are stored separately and do not overwrite each other.
        viewHolder.itemView.setTag(infos.getVideoId());
        viewHolder.itemView.setTag(R.id.postition, pos);
    }

    /**
     * 设置Item点击监听
     * @param listener
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    /**
     * Item点击时回调监听
     */

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
            // The casts rely on onBindViewHolder having stored a String id and an Integer
            // position. The position is the one the card had when it was last bound.
            mOnItemClickListener.onItemClick(v,(String) v.getTag(),(Integer) v.getTag( R.id.postition));
        }
	}
}
