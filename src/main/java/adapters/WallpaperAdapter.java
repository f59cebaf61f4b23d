package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import lockscreen.zipper.R;
import utils.Callback;
import utils.PrefsUtil;

/**
 * One image cell per asset; a tap hands its position (an Integer) to the callback. The cell whose
 * position is saved under prefKey is marked as the current choice.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.Holder> {

    List<String> items;
    Callback callback;
    /**
     * Its saved value is compared with positions; an unset key reads 0, which marks the first
     * cell.
     */
    String prefKey;
    /**
     * Prefix of the items' asset paths: they are file names in assets/wallpapers unless a caller
     * sets it to "" for full asset paths.
     */
    public String assetFolder = "wallpapers/";

    public WallpaperAdapter(List<String> items, Callback callback, String prefKey) {
        this.items = items;
        this.callback = callback;
        this.prefKey = prefKey;
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;
        View check;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            check = itemView.findViewById(R.id.check);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        Glide.with(holder.image).load("file:///android_asset/" + assetFolder + items.get(position)).into(holder.image);
        // Read at bind time, so after a new choice the list must be rebound for the mark to move.
        boolean current = PrefsUtil.getInt(prefKey, holder.itemView.getContext()) == position;
        // INVISIBLE, not GONE, so every cell keeps the same layout.
        holder.check.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position at click time, not the bound one, so it stays right after the
                // list changes; the callback gets an Integer.
                callback.onResult(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
