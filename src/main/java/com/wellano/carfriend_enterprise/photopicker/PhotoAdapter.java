package com.wellano.carfriend_enterprise.photopicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of up to {@link #MAX} photos (local file paths or http URLs) with a delete mark on each
 * photo and, after the last one, an add tile. A tap on a photo or on the add tile is reported to
 * the ImgClickListener with its position (the add tile's position is the photo count), a tap on a
 * delete mark to the DeleteClickListener.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    /** At most this many photos are shown. */
    public static final int MAX = 6;

    private final LayoutInflater inflater;
    private List<String> photos;
    /** True hides the add tile; see {@link #setPlusShow}. */
    private boolean plusHidden;
    private boolean deleteShow;
    private DeleteClickListener deleteClickListener;
    private ImgClickListener imgClickListener;

    public PhotoAdapter(Context context, ArrayList<String> photos) {
        this.inflater = LayoutInflater.from(context);
        this.photos = photos;
    }

    /**
     * The screens call this with true while their form is locked and with false while it is being
     * edited: true hides the add tile, false shows it (while fewer than {@link #MAX} photos).
     */
    public void setPlusShow(boolean plusHidden) {
        this.plusHidden = plusHidden;
        notifyDataSetChanged();
    }

    /** Shows or hides the delete mark of every photo. */
    public void setDeleteShow(boolean deleteShow) {
        this.deleteShow = deleteShow;
        notifyDataSetChanged();
    }

    public void setList(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setDeleteClickListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setImgClickListener(ImgClickListener imgClickListener) {
        this.imgClickListener = imgClickListener;
    }

    private int photoCount() {
        return Math.min(photos.size(), MAX);
    }

    @Override
    public int getItemCount() {
        return photoCount() + (!plusHidden && photoCount() < MAX ? 1 : 0);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.photo_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        if (position == photoCount()) {
            ImageLoader.getInstance().cancelDisplayTask(holder.ivPhoto);
            holder.ivPhoto.setImageResource(R.drawable.icon_add_photoe);
            holder.ivDel.setVisibility(View.GONE);
        } else {
            String path = photos.get(position);
            ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path, holder.ivPhoto);
            holder.ivDel.setVisibility(deleteShow ? View.VISIBLE : View.GONE);
        }
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgClickListener != null) {
                    imgClickListener.OnImgClick(holder.getAdapterPosition());
                }
            }
        });
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.OnDeleteClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPhoto;
        final ImageView ivDel;

        PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            ivDel = (ImageView) itemView.findViewById(R.id.iv_del);
        }
    }

    public interface DeleteClickListener {
        void OnDeleteClick(int position);
    }

    public interface ImgClickListener {
        void OnImgClick(int position);
    }
}
