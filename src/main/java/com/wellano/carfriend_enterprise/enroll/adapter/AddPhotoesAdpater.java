/*
 * RecyclerView adapter for a photo grid of at most six cells. It shows one cell per photo path,
 * plus a trailing add-button cell while there are fewer than six photos. Paths are displayed
 * through the shared ImageLoader instance. Without loadNet they are treated as local files and
 * converted to file URIs; with loadNet they are passed on as given.
 */
package com.wellano.carfriend_enterprise.enroll.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddPhotoesAdpater extends RecyclerView.Adapter<AddPhotoesAdpater.AddViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<String> photoPaths = new ArrayList<String>();
    private boolean loadNet;

    /**
     * Keeps the caller's list reference, so later changes to that list appear after a notify call.
     */
    public AddPhotoesAdpater(Context context, ArrayList<String> photoList) {
        mContext = context;
        photoPaths = photoList;
        inflater = LayoutInflater.from(mContext);
    }
    /**
     * Does not refresh the grid; the new mode applies from the next bind.
     */
    public void setLoadNet(boolean loadNet) {
        this.loadNet = loadNet;
    }
    public void setList(List<String> photoList,boolean loadNet){
        this.photoPaths = photoList;
        this.loadNet =loadNet;
        notifyDataSetChanged();
    }

    @Override
    public AddViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.layout_addphoto, parent, false);
        return new AddViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(AddViewHolder holder, int position) {
        // A position equal to the list size is the extra cell that getItemCount adds after the
        // photos.
        if (position == photoPaths.size()) {
            // 最后一项显示添加按钮
            Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_add_photoe);
           holder.ivPhoto.setImageBitmap(bm);
        } else {
            String path = null;
            if (!loadNet) {
                File file = new File(photoPaths.get(position));
                // Uri.fromFile percent-encodes the path, and Uri.decode turns the escapes back
                // into plain characters before the string goes to ImageLoader.
                path = Uri.decode(Uri.fromFile(file).toString());
            } else {
                path = photoPaths.get(position);
            }
            ImageLoader.getInstance().displayImage(path, holder.ivPhoto);
        }
    }

    @Override
    public int getItemCount() {
        // Below six photos the count is the size plus one: for example, 3 photos give 4 cells with
        // the add button last, and an empty list gives 1. At six or more photos the count stays 6,
        // so there is no add cell and only the first six photos are shown.
        if(photoPaths.size()<6) {
            return photoPaths.size()>0? photoPaths.size() + 1:1;
        }else {
            return 6;
        }
    }


    public static class AddViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        public AddViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
        }
    }
}
