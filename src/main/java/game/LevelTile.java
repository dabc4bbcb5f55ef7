/*
 * Holds one board tile's grid cell, pixel geometry and animation state. update places the tile at
 * a cell with currentX/Y at the board origin, so it animates from there. moveTo retargets the tile
 * to a new cell after snapping its current position to the old target. advanceX, advanceY and
 * advanceScale step the animation by elapsed time and return draw values, and isMoving reports
 * whether any of them is still in progress.
 */
package game;

import android.graphics.Bitmap;

public class LevelTile {

	public int type;
	public int row;
	public int column;
	public int cellSize;// tileSize, with padding
	public int pieceSize;// tileSize - padding * 2
	public int pieceOffset;// center padding offset
	public float currentScale;
	public float targetScale;
	public int targetX;
	public int targetY;
	public int currentX;
	public int currentY;
	public int baseX;
	public int baseY;
	/**
	 * Pixels moved per unit of the elapsed time dt in advanceX and advanceY.
	 */
	public float speed=1.0f;
	public Bitmap image;
	public boolean scaleReached = false;
	public boolean isBonus(){
		return TileTypes.isSpecialType(type);
	}
	public boolean containsPoint(int x,int y){
		// The hit test uses the target cell, not the animated position, and includes both edges,
		// so a point on the border shared by two cells matches both.
		return targetX <= x && targetX + cellSize >= x && targetY <= y && targetY + cellSize >= y;
	}
	public boolean isMoving(){
		// A nonzero targetScale counts as moving until advanceScale decays it to zero.
		return currentY != targetY || currentX != targetX || targetScale != 0;
	}
	public int advanceX(long dt){
		if(currentX != targetX && dt >= 0)
		{
			if(currentX < targetX)
			{
				// Compound assignment truncates the float sum back to int, so with speed 0.5 and
				// dt 1 a position of 10 stays 10; overshoot is clamped to the target.
				currentX += dt * speed;
				if(currentX > targetX)currentX = targetX;
			}
			else
			{
				currentX -= dt * speed;
				if(currentX < targetX)currentX = targetX;
			}
			// The returned coordinate adds pieceOffset so the piece is drawn centred in its cell.
			return currentX + pieceOffset;
		}
		else
		{
			return targetX + pieceOffset;
		}
	}
	public int advanceY(long dt){
		if(currentY != targetY)
		{
			if(currentY < targetY)
			{
				currentY += dt * speed;
				if(currentY > targetY)currentY = targetY;
			}
			else
			{
				currentY -= dt * speed;
				if(currentY < targetY)currentY = targetY;
			}
			return currentY + pieceOffset;
		}
		else
		{
			return targetY + pieceOffset;
		}
	}
	public void moveTo(int c,int r)
	{
		row = r;
		column = c;
		currentX = targetX;
		currentY = targetY;
		// The target is the cell index times cellSize from the base origin; for example, column 2
		// with cellSize 80 and baseX 10 gives 170.
		targetX = c * cellSize + baseX;
		targetY = r * cellSize + baseY;
	}
	// Starts a scale animation toward the given target.
	public void startScale(int scale){
		currentScale = 0.0f;
		targetScale = scale;
		scaleReached = false;
	}
	public float advanceScale(long dt){
		if(targetScale != 0 && dt >= 0)
		{
			if(!scaleReached)
			{
				// First phase ramps scale to the requested value.
				if(targetScale > 0)
				{
					// Both phases move at 0.072 per unit of dt, so a target of 1 is reached after
					// 14 units (14×0.072≈1.008).
					currentScale += dt * 0.072f;
					if(currentScale >= targetScale)
					{
						currentScale = targetScale;
						scaleReached = true;
					}
				}
				else
				{
					currentScale -= dt * 0.072f;
					if(currentScale <= targetScale)
					{
						currentScale = targetScale;
						scaleReached = true;
					}
				}
				return currentScale;
			}
			else
			{
				// Second phase: the target scale decays back toward zero.
				currentScale = 0.0f;

				// After the peak, currentScale is zeroed and targetScale shrinks toward 0 and is
				// returned, so the value rises from 0 to the target and falls back; reaching 0
				// ends the animation for isMoving.
				if(targetScale > 0)
				{
					targetScale -= dt * 0.072f;
					if(targetScale <= 0)
						targetScale = 0.0f;
				}
				else
				{
					targetScale += dt * 0.072f;
					if(targetScale >= 0)
						targetScale = 0.0f;
				}
				return targetScale;
			}
		}
		else
		{
			// Without a scale animation, or with a negative dt, the result is 0.
			return 0.0f;
		}
	}
	public void update(int col,int row,int size,int pieceSize,int baseX,int baseY) {
		this.row = row;
		this.column = col;
		this.cellSize = size;
		this.pieceSize = pieceSize;
		this.baseX = baseX;
		this.baseY = baseY;
		// The offset centres the smaller piece: size 80 and pieceSize 70 give 5, and an odd
		// difference rounds down.
		this.pieceOffset = (size-pieceSize)/2;
		currentX = baseX;currentY = baseY;
		targetX = col * size + baseX;
		targetY = row * size + baseY;
	}
	@Override
	public String toString(){
		return "row:"+row+" column:"+column+" type:"+type;
	}
	public LevelTile(){}
	/**
	 * Copies type, position, geometry and speed but not the scale state, which keeps its defaults;
	 * the Bitmap reference is shared, not duplicated.
	 */
	public LevelTile(LevelTile tile)
	{
		type = tile.type;
		image = tile.image;
		column = tile.column;
		row = tile.row;
		cellSize = tile.cellSize;
		pieceSize = tile.pieceSize;
		pieceOffset = tile.pieceOffset;
		targetX = tile.targetX;
		targetY = tile.targetY;
		currentX = tile.currentX;
		currentY = tile.currentY;
		baseX = tile.baseX;
		baseY = tile.baseY;
		speed = tile.speed;
	}
}
