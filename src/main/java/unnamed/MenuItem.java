/*
 * A button part that draws its label centred on one of two painter images. On the fire key it
 * collects key and value pairs from its child items into QueryParam results. setItems supplies the
 * items, processKey builds the results, and getTitle and getSubtitle read the first two results,
 * so those two need a fire-key press first. Several interface setters store into fields other than
 * the one their name suggests, and none of them changes the painted label.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MenuItem
        extends Part
        implements HeightAware, Clickable, WordHolder, NewWordHolder, StringCallback, Labeled, QueryForm {
    public String hint = null;
    public String helpText = null;
    public String caption = null;
    public String value = null;
    public String hintText = null;
    public String tag = null;
    private String label = "";
    private String url = "";
    private boolean enabled = true;
    private Vector items = null;
    private QueryParam[] results;

    /**
     * Both painters are resized to the label width here and again in computeHeight.
     */
    private Painter buttonNormal = (Painter) App.getInstance().getData("button");
    private Painter buttonFocused = (Painter) App.getInstance().
                                    getData("buttonfocus");
    /**
     * height is the label's text width plus 20 and width is the focused painter's height; a
     * 40-pixel label gives a height of 60.
     */
    public MenuItem(String caption, String action) {
        url = action;
        label = caption;
        height = AppConfig.smallFont.stringWidth(label) + 20;
        buttonNormal.setWidth(height);
        buttonFocused.setWidth(height);
        width =buttonFocused.getHeight();

    }

    public void paintContent( Graphics g) {
        // The starting x comes from posY plus offsetX and the y from anchor minus offsetY; the
        // alignment checks below may replace x.
        int px = posY + offsetX;
        int py =anchor-offsetY;


        g.setColor(16777215);
        g.setFont(AppConfig.smallFont);

        // Horizontal placement depends on the style's alignment code
        if (this.style.anchor == 22) {
            // Right-aligned with a 10-pixel margin: a 240-wide screen and a height of 60 give 170.
            // The centred case below gives (240 - 60) / 2 = 90.
            px =  AppConfig.screenWidth-height - 10;
        } else if (this.style.anchor == Graphics.TOP + Graphics.HCENTER) {
            px = ( AppConfig.screenWidth-height) / 2;
        } else if (this.style.anchor == Graphics.TOP + Graphics.LEFT) {
            px += 10;
        }
        // highlighted selects the focused painter and, further down, sets the text colour
        // back to the one set at the start.
        if (this.highlighted) {
            buttonFocused.draw(g, px, py);
            
        } else {
            buttonNormal.draw(g, px, py);
           
        }

        if (enabled) {
            g.setColor(0);
        } else {
            g.setColor(200, 200, 200);
        }
        if(this.highlighted) {
            g.setColor(16777215);
        }
        // The drawn x is written into posY and layer and the y into posX, so the next paint starts
        // from these values.
        posY=px;
        layer=px;
        super.posX=py;
        // The label is centred in the button: since height is the text width plus 20, the x offset
        // is always 10, and the y is centred within width.
        GraphicsUtil.drawString( g, label,  px + (
                height -
                AppConfig.smallFont.stringWidth("" + label)) / 2,
                py + (width - AppConfig.smallFont.getHeight()) /
                2);

    }

    /**
     * Copies the references into a new Vector so later changes to the caller's vector do not
     * change this list; v must not be null.
     */
    public void setItems(Vector v) {
        items=new Vector(v.size());
        for (int i = 0; i < v.size(); i++) {
            items.addElement(v.elementAt(i));
        }
    }

    /**
     * Returns false on every path; at index 1 it also skips the result collection.
     */
    public boolean processKey(int keyCode) {


        if (super.getIndex()==1)
            return false;
        // -5: fire/select key, collects the query parameters from the items
        if (keyCode == -5) {
            // Results are rebuilt on each fire press. A TextItem gives its key and text, a
            // CityPickerItem gives its city name as key and its prompt as value, and any other
            // item leaves an empty QueryParam.
            if (items != null) {
                int px=items.size();
                results=new QueryParam[px];
                for (int i = 0; i <px;  i++) {
                    Part selected = (Part) items.elementAt(i);
                    results[i]=new QueryParam();
                    if (selected instanceof TextItem)
                    {
                        results[i].setKey(((TextItem)selected).getKey());
                        results[i].setValue(((TextItem)selected).getText() );


                    }else if(selected instanceof CityPickerItem)
                    {
                        results[i].setKey(((CityPickerItem)selected).getFieldName());
                        results[i].setValue(((CityPickerItem)selected).getPrompt() );



                    }
                }
            }

            return false;
        }

        return false;

    }

    public QueryParam[] getFields() {
        return results;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Adds 5 to anchor on every call, so repeated calls add up. The parent must be an
     * ExpandableNode, and offsetX becomes its child indent.
     */
    public void computeHeight() {
        this.anchor +=5;
        width = buttonFocused.getHeight();
       
        height = AppConfig.smallFont.stringWidth(label) + 20;
        buttonNormal.width = height;
        buttonFocused.width = height;
        if(parent!=null) {
             offsetX=this.parent.getChildIndent();
        }
    }

    /**
     * The received message becomes the value returned by getValue.
     */
    public void setAudioUrl(String msg) {
        this.value = msg;
    }

    public String getValue() {
        return this.value;
    }

    public String getWord() {
        return this.helpText;
    }

    public void setWord(String word) {
        this.helpText = word;
    }

    /**
     * Stores into hintText; the painted label set in the constructor is unchanged.
     */
    public void setLabel(String label) {
        hintText = label;
    }

    public String getLabel() {
        return hintText;
    }

    /**
     * The hint is kept in tag, which getHint returns.
     */
    public void setHint(String hint) {
        this.tag = hint;
    }

    public String getHint() {
        return tag;
    }

    public void accept(String name) {
        caption = name;
    }

    /**
     * Needs a fire-key press with at least one item first; before that results is null and this
     * throws NullPointerException. getSubtitle likewise needs a second item.
     */
    public String getTitle() {
        return results[0].getValue();
    }

    public String getSubtitle() {
        return results[1].getValue();
    }

    public void setParse(boolean status) {
    }

    /**
     * Only TextItems are cleared and re-initialised; with no items this does nothing.
     */
    public void refresh() {
        if (items == null)
            return;
        for (int i = 0; i < items.size();  i++) {
            if (items.elementAt(i) instanceof TextItem) {
                ((TextItem) items.elementAt(i)).clear();
                ((TextItem) items.elementAt(i)).onInit();
            }
        }

    }

    /**
     * Calls onInit on every item without clearing it first; items must have been set, or this
     * throws NullPointerException.
     */
    public void resetItems() {
        int px=items.size();
        for (int i = 0; i <px;  i++) {
             ((Part) items.elementAt(i)).onInit();
         }
    }
}
