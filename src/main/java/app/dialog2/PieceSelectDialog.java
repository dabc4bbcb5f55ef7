/*
 * Lets the player pick exactly five shortcut pieces from a four-column grid. onShow starts an
 * asynchronous icon load, and onPiecesLoaded fills the grid and rebuilds the selection from each
 * piece's selected flag. Taps on grid icons go to togglePiece, which keeps at most five pieces
 * selected and passes block types between pieces through the reserved list. confirmSelection saves
 * the five and reports whether anything was toggled, and onDismiss empties all three lists.
 */
package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galreria.funny.widget.StrokeTextView;
import com.galreria.umeng.R;
import com.galreria.widget.loading.LoadingProgress;

import java.util.ArrayList;
import java.util.List;

import app.config.ResourceUtil;
import app.thread.ToastUtils;
import game.GameIcon;
import game.GameManager;

import dialog.BaseDialog;

/**
 * 快捷搭配选择框
 */
public class PieceSelectDialog extends BaseDialog implements View.OnClickListener {
    public interface SelectListener {
        /**
         * changed is true once any piece has been toggled, even if a later tap restored the
         * starting selection.
         */
        void onResult(boolean changed);
    }

    public final ArrayList<GameIcon> pieces = new ArrayList<>();
    public final ArrayList<GameIcon> selected = new ArrayList<>();
    // 预备形状，被选中的形状一旦取消选择，将会被放入预备形状列表
    public final ArrayList<GameIcon> reserved = new ArrayList<>();
    public final PieceAdapter adapter;
    public final StrokeTextView countText;
    public final LoadingProgress loading;

    public SelectListener listener;
    public boolean changed = false;

    public PieceSelectDialog(@NonNull Context context) {
        super(context);
        setDimAmount(0.7f);
        setAnimationStyle(R.style.ScaleAnim);
        View view = View.inflate(this.context, R.layout.piece_select_dialog, null);
        setContentView(view, createParams());
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.done).setOnClickListener(this);
        countText = view.findViewById(R.id.count_text);
        countText.setStrokeColor(ResourceUtil.getColorFromRes(R.color.pink));
        loading = view.findViewById(R.id.loading);
        GridView gridView = view.findViewById(R.id.piece_list);
        // 固定列数
        gridView.setNumColumns(4);
        gridView.setStretchMode(GridView.STRETCH_SPACING);
        gridView.setColumnWidth(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.piece_size));
        gridView.setVerticalSpacing(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16));
        adapter = new PieceAdapter(this.context, pieces);
        gridView.setAdapter(adapter);
    }

    private void onPiecesLoaded(ArrayList<GameIcon> allPieces) {
        // A result arriving after the dialog has closed is dropped, so a slow load cannot refill
        // lists that onDismiss already emptied.
        if (!isVisible()) {
            return;
        }
        loading.setVisibility(View.INVISIBLE);
        pieces.clear();
        pieces.addAll(allPieces);
        adapter.notifyDataSetChanged();
        // The selection is rebuilt from each piece's stored flag rather than carried over, while
        // reserved keeps whatever it already held.
        selected.clear();
        for (GameIcon piece : allPieces) {
            if (piece.selected) {
                selected.add(piece);
            }
        }
        countText.setText(String.valueOf(selected.size()));
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        loading.setVisibility(View.INVISIBLE);
        pieces.clear();
        reserved.clear();
        selected.clear();
    }

    public final FrameLayout.LayoutParams createParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = params.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_30);
        return params;
    }

    public final void togglePiece(GameIcon piece) {
        // Every tap marks the dialog as changed, including one that undoes an earlier tap.
        changed = true;
        piece.selected = !piece.selected;
        // A deselected piece with a valid block is kept in reserved, so a later selection can take
        // over its block type.
        if (!piece.selected) {
            selected.remove(piece);
            if (piece.hasValidBlock()) {
                // 取消选择的形状进入预备列表
                reserved.add(piece);
            }
        } else {
            reserved.remove(piece);
            // With five already chosen, the oldest choice is dropped to make room. Selecting F
            // over [A,B,C,D,E] clears A's flag and gives F A's block type if A's block is valid,
            // otherwise the first reserved piece's type. The result is [B,C,D,E,F], and the count
            // stays 5.
            if (selected.size() >= 5) {
                GameIcon removed = selected.remove(0);
                removed.selected = false;
                if (removed.hasValidBlock()) {
                    piece.blockType = removed.blockType;
                } else if (!reserved.isEmpty()) {
                    GameIcon pc = reserved.remove(0);
                    piece.blockType = pc.blockType;
                }
            }
            selected.add(piece);
        }
        adapter.notifyDataSetChanged();
        countText.setText(String.valueOf(selected.size()));
    }

    public final void confirmSelection() {
        if (selected.size() != 5) {
            // 选择的形状须为5个
            ToastUtils.showToastById(R.string.shortcutFull);
            return;
        }
        GameManager.saveShortcuts(context, selected);
        dismiss();
        if (listener != null) {
            listener.onResult(changed);
        }
    }

    @Override
    public void onClick(View v) {
        // Grid icons carry their GameIcon as a tag, so a tagged view is handled as a piece tap
        // before the button ids are checked.
        Object tag = v.getTag();
        if (tag instanceof GameIcon) {
            togglePiece((GameIcon) tag);
            return;
        }
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.done) {
            confirmSelection();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        loading.setVisibility(View.VISIBLE);
        // The loading indicator stays visible until onPiecesLoaded or onDismiss hides it.
        GameManager.loadIconsAsync(context, this::onPiecesLoaded);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public class PieceAdapter extends ArrayAdapter<GameIcon> {
        public final LayoutInflater inflater;

        public PieceAdapter(@NonNull Context context, List<GameIcon> list) {
            super(context, 0, list);
            this.inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view;
            // Recycled rows are reused as they are, so the tag, click listener, bitmap and
            // checkmark are all reset on every bind to show the current piece.
            if (convertView == null) {
                view = inflater.inflate(R.layout.piece_item, parent, false);
            } else {
                view = convertView;
            }
            GameIcon piece = getItem(position);
            ImageView icon = view.findViewById(R.id.piece_icon);
            icon.setTag(piece);
            icon.setOnClickListener(PieceSelectDialog.this);
            icon.setImageBitmap(piece.icon);
            ImageView selectedImg = view.findViewById(R.id.selected);
            selectedImg.setVisibility(piece.selected ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }
}
