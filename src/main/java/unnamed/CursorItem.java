/*
 * A Part that consumes no keys. setSize takes height first, then width, and paintContent only
 * copies posY into layer and anchor into posX.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class CursorItem extends Part
  implements HeightAware
{
  public void setSize(int paramInt1, int paramInt2)
  {
    height = paramInt1;
 
    width = paramInt2;
  }

  public void paintContent(Graphics paramGraphics)
  {
    layer = posY;
    posX = anchor;
    paramGraphics.setColor(16711680);
  }

  public boolean processKey(int paramInt)
  {
    return false;
  }

  public void computeHeight()
  {
  }
}
