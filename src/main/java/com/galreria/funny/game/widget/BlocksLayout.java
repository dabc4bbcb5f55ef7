/*
 * Square game board view that turns taps into tile actions on a TileBoard and redraws the board
 * every frame. A touch is matched to a tile on down and on up; a tap that starts and ends on the
 * same tile goes to onBlockClicked. That method either applies a pending special type, removes a
 * bonus tile's group, merges a linked group or just wiggles a lone tile, then reports removals and
 * shows a floating score. onDraw lays out the board once per level, then draws pending borders,
 * moving tiles and both renderers. setBlockManager and setAudioManager must be called before
 * touches or drawing, because those paths use the two managers without null checks.
 */
package com.galreria.funny.game.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import app.dialog2.BoardRenderer;
import app.dialog2.FloatTextDrawer;
import app.dialog2.ScoreUtils;
import app.dialog2.SoundPlayer;
import app.dialog2.TileBoard;
import com.galreria.umeng.R;
import app.config.ResourceUtil;
import game.GameLevel;
import game.LevelTile;
import game.TileTypes;

import java.util.ArrayList;

/**
 * 砖块
 */

public class BlocksLayout extends View {

	/**
	 * Host callbacks. isActionAllowed can veto a removal or merge, onPendingChanged reports that a
	 * pending special type was applied, and onBlocksRemoved receives removed groups.
	 */
	public static interface BlocksListener {
		boolean isActionAllowed();

		void onPendingChanged(int pending);

		void onBlocksRemoved(ArrayList<LevelTile> removed);
	}

	public TileBoard blockManager;
	public SoundPlayer soundManager;
	/**
	 * The tile under the finger at ACTION_DOWN. A click fires only if ACTION_UP lands on this same
	 * tile.
	 */
	public LevelTile pressedBlock;
	public BlocksListener listener;
	public final FloatTextDrawer boardRenderer;
	public final BoardRenderer overlayRenderer;

	public final Rect drawRect = new Rect();

	/**
	 * False until the first onDraw after construction or after a restart. That draw sizes the text
	 * renderer and lays out the board with the view's real width and height.
	 */
	public boolean initialized = false;
	/**
	 * Recomputed on every frame by drawAnimatingBlocks. It stays true while any tile moves, and
	 * taps are ignored during that time.
	 */
	public boolean animating = false;
	/**
	 * Uptime base for the current animation step; 0 means no animation is running.
	 */
	public long animationStartTime = 0;

	public GameLevel level;

	/**
	 * When this is set together with a special type, the next tap turns the tapped tile into that
	 * type instead of playing a move.
	 */
	public boolean hasPending = false;
	public int pendingType = 0;
	/**
	 * Set by animateIntro and cleared only by removeConnectedBlocks, once no movable tile remains.
	 * Taps are ignored while it is set.
	 */
	public boolean busy = false;

	public final Bitmap blockBitmap = ResourceUtil.getBitmapFromRes(R.drawable.tile_victory_border);

	public BlocksLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BlocksLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		boardRenderer = new FloatTextDrawer(context, this);
		overlayRenderer = new BoardRenderer(context, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A null result, meaning no tile under the finger, simply means no click follows.
				pressedBlock = blockManager.findTileAt(x, y);
				break;
			case MotionEvent.ACTION_UP:
				final LevelTile block = blockManager.findTileAt(x, y);
				if (block != null && block == pressedBlock) {
					onBlockClicked(block);
				}
				pressedBlock = null;
				break;
			case MotionEvent.ACTION_CANCEL:
				pressedBlock = null;
				break;
		}
		// Always consumes the event so that ACTION_UP is delivered here too.
		return true;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 高度与宽度相同
		if (width > 0) {
			// Forces the height to equal the width, so a 720 px wide board is 720x720. A zero
			// width leaves the parent's height spec as it is.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 执行砖块点击
	 */
	public final void onBlockClicked(final LevelTile block) {
		// 如果正在开始游戏或正在执行动画状态，则忽略点击事件
		if (animating || busy) {
			return;
		}

		// The pending type replaces the tapped tile's type and uses up the tap. The pending state
		// is then cleared, so it applies only once.
		if (hasPending && TileTypes.isSpecialType(pendingType)) {
			blockManager.setTileType(block, pendingType);
			if (listener != null) {
				listener.onPendingChanged(pendingType);
			}
			setPending(false, 0);
			invalidate();
			return;
		}

		ArrayList<LevelTile> removed = null;
		// A bonus tile removes its collected group at once, unless the listener vetoes it. A
		// normal tile needs at least two linked tiles to merge; on its own it only scales and
		// plays a sound.
		if (block.isBonus()) {
			if (listener != null && !listener.isActionAllowed()) {
				return;
			}
			removed = blockManager.removeAndCollect(block);
			overlayRenderer.animateTiles(removed);
			blockManager.fillEmptySlots();
			soundManager.playLose();
		} else {
			removed = blockManager.getLinkedTiles(block);
			if (removed.size() > 1) {
				if (listener != null && !listener.isActionAllowed()) {
					return;
				}
				blockManager.mergeTiles(removed);
				overlayRenderer.animateTiles(removed);
				blockManager.fillEmptySlots();
				// The group size, through ScoreUtils.isAdvancedLevel, chooses which sound to play.
				if (ScoreUtils.isAdvancedLevel(removed.size())) {
					soundManager.playWin();
				} else {
					soundManager.playClick();
				}
			} else {
				block.startScale(15);
				soundManager.playMerge();
			}
		}

		// A group of one, such as a lone tap or a bonus that collected only itself, is neither
		// reported nor scored.
		if (removed.size() > 1) {
			if (listener != null) {
				listener.onBlocksRemoved(removed);
			}
			playRemoveEffect(removed);
		}
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Layout waits for the first draw because the view's size is known by then. setLevel with
		// restart set clears the flag so the next frame lays out again.
		if (!initialized) {
			initialized = true;
			boardRenderer.setSize(getWidth(), getHeight());
			blockManager.layoutBoard(getWidth(), getHeight());
		}
		// Drawing order from bottom to top: pending borders, tiles, the overlay animation, then
		// floating text.
		drawBlocks(canvas);
		drawAnimatingBlocks(canvas);
		overlayRenderer.draw(canvas);
		boardRenderer.draw(canvas);
	}

	public final void drawAnimatingBlocks(Canvas canvas) {
		// Starts false and is ORed with each tile's moving state, so it ends true if any tile
		// moves.
		animating = false;
		long elapsed;
		int x, y;
		final SparseArray<ArrayList<LevelTile>> rs = blockManager.getTileRows();
		for (int j = 0; j < rs.size(); j++) {
			ArrayList<LevelTile> row = rs.valueAt(j);
			for (LevelTile item : row) {
				float rotate = 0;
				final boolean moving = item.isMoving();
				animating |= moving;
				if (moving) {
					// The first moving frame sets the base. Because the base is reset after every
					// animating frame, elapsed is the time since the previous frame, about 16 ms
					// at 60 fps.
					if (animationStartTime <= 0) {
						animationStartTime = SystemClock.uptimeMillis();
					}
					elapsed = SystemClock.uptimeMillis() - animationStartTime;
					x = item.advanceX(elapsed);
					y = item.advanceY(elapsed);
					rotate = item.advanceScale(elapsed);
				} else {
					x = item.advanceX(-1);
					y = item.advanceY(-1);
				}
				// A non-zero value from advanceScale becomes a rotation in degrees about the
				// tile's center. save and restore keep it from affecting later tiles.
				if (rotate != 0) {
					canvas.save();
					int mid = item.pieceSize / 2;
					canvas.rotate(rotate, x + mid, y + mid);
				}
				drawRect.set(x, y, x + item.pieceSize, y + item.pieceSize);
				canvas.drawBitmap(item.image, null, drawRect, null);
				if (rotate != 0) {
					canvas.restore();
				}
			}
		}
		// While anything moves, each frame asks for another draw, so the animation keeps running
		// until every tile settles. The base then goes back to 0.
		if (animating) {
			animationStartTime = SystemClock.uptimeMillis();
			invalidate();
		} else {
			animationStartTime = 0;
		}
	}

	/**
	 * 展示一屏砖块消除的效果
	 */
    @SuppressWarnings("SameParameterValue")
    public void animateIntro(final int tiles) {
        // 锁定砖块，禁止点击事件
        busy = true;
        // Schedules one spawn for each tile, 200 ms apart. With tiles = 3, spawns happen at 200,
        // 400 and 600 ms, and the last one starts removeConnectedBlocks 200 ms later, at 800 ms.
        for (int i = 0; i < tiles; i++) {
            scheduleBlockAnimation(i, tiles);
        }
    }

	public final void scheduleBlockAnimation(final int index, final int tiles) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				blockManager.spawnSpecialTile();
				soundManager.playMerge();
				postInvalidate();
                if (index == tiles - 1) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeConnectedBlocks();
                        }
                    }, 200);
                }
			}
		}, (index + 1) * 200);
	}

    public boolean isBusy() {
        return busy;
    }

    public final void removeConnectedBlocks() {
		// Each pass removes one movable tile's group and refills the board. If another movable
		// tile remains, the pass repeats after 450 ms; otherwise busy is cleared and taps work
		// again.
		final LevelTile start = blockManager.findMovableTile();
		if (start == null) {
			busy = false;
			return;
		}

		final ArrayList<LevelTile> removed = blockManager.removeAndCollect(start);
		overlayRenderer.animateTiles(removed);
		blockManager.fillEmptySlots();
		soundManager.playLose();

		final LevelTile newMovedBlock = blockManager.findMovableTile();
		if (newMovedBlock == null) {
			busy = false;
		}

		// Unlike a tap, a single removed tile here is still reported and scored.
		if (removed.size() >= 1) {
			if (listener != null) {
				listener.onBlocksRemoved(removed);
			}
			playRemoveEffect(removed);
		}
		if (newMovedBlock != null) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					removeConnectedBlocks();
				}
			}, 450);
		}
		invalidate();
	}

	/**
	 * 显示消除动画
	 */
	public final void playRemoveEffect(ArrayList<LevelTile> removed) {
		// The score depends on group size and appears at the first removed tile's target position.
		// The list must not be empty; both callers check its size before calling.
		int score = ScoreUtils.calculateScore(removed.size());
		LevelTile lt = removed.get(0);
		boardRenderer.addText(score, lt.targetX, lt.targetY);
	}

	public final void drawBlocks(Canvas canvas) {
		// Draws the border bitmap over each pending tile's target cell, with no motion.
		final SparseArray<ArrayList<LevelTile>> rs = blockManager.getPendingTileRows();
					for (int i = 0; i < rs.size(); i++) {
			final ArrayList<LevelTile> list = rs.valueAt(i);
			int x, y;
			for (LevelTile ll : list) {
							x = ll.targetX;
							y = ll.targetY;
				drawRect.set(x, y, x + ll.cellSize, y + ll.cellSize);
							canvas.drawBitmap(blockBitmap, null, drawRect, null);
						}
					}
	}

	public void setLevel(GameLevel level, boolean restart) {
		if (restart) {
			// A restart makes the next onDraw lay out the board again for the new level.
			initialized = false;
		}
		this.level = level;
		blockManager.setLevel(level);
		invalidate();
	}

	public void setAudioManager(SoundPlayer audioManager) {
		this.soundManager = audioManager;
	}

	public void setBlockManager(TileBoard blockManager) {
		this.blockManager = blockManager;
	}

	/**
	 * Calling it with false and 0 clears any pending special type.
	 */
	public void setPending(boolean enabled, int pending) {
		hasPending = enabled;
		pendingType = pending;
	}

	public void resetBoard() {
		// Reloads tile images from the board, then redraws.
		blockManager.updateTileImages();
		invalidate();
	}

	public void setListener(BlocksListener listener) {
		this.listener = listener;
	}

}
