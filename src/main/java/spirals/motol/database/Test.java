/*
 * Holds one test type read from the attributes of a JDOM element and writes it back under the same
 * attribute names, so toElement output can be passed to the constructor again. Each flag is stored
 * as a boolean and written as its on-value or a fixed off-value.
 */
package spirals.motol.database;

import org.jdom.Element;

public class Test {

    /**
     * The attribute names and on-values are shared by the constructor and toElement, so changing
     * one changes both the XML that is read and the XML that is written.
     */
    public static final String typeIdAttr = "id";
    public static final String typeNameAttr = "name";
    public static final String typeStartAttr = "start";
    public static final String startAttrValue = "start";
    public static final String typeEndAttr = "end";
    public static final String endAttrValue = "trim";
    public static final String typeVisibleAttr = "visible";
    public static final String visibleAttrValue = "on";
    public static final String typeShowAttr = "show";
    public static final String showAttrValue = "up";
    private int id;
    private String name;
    private boolean start = false;
    private boolean trim = false;
    private boolean visible = false;
    private boolean show = false;

    /**
     * Every attribute must be present, and id must parse as an int. Any value other than the
     * on-value reads as false.
     */
    public Test(Element node) {
        // A missing or non-numeric id makes parseInt throw NumberFormatException, so no object is
        // created.
        id = Integer.parseInt(node.getAttributeValue(typeIdAttr));
        name = node.getAttributeValue(typeNameAttr);
        // equals is called on the attribute value itself, so a missing attribute throws
        // NullPointerException instead of reading as false.
        start = node.getAttributeValue(typeStartAttr).equals(startAttrValue);
        trim = node.getAttributeValue(typeEndAttr).equals(endAttrValue);
        visible = node.getAttributeValue(typeVisibleAttr).equals(visibleAttrValue);
        show = node.getAttributeValue(typeShowAttr).equals(showAttrValue);
    }

    /**
     * The off-values "button", "full", "off" and "down" all read back as false in the constructor.
     */
    public Element toElement() {
        Element res = new Element(Configuration.typeTag);

        // The id is written as decimal text, which the constructor's parseInt reads back.
        res.setAttribute(typeIdAttr, "" + id);
        res.setAttribute(typeNameAttr, name);
        res.setAttribute(typeStartAttr, (start) ? startAttrValue : "button");
        res.setAttribute(typeEndAttr, (trim) ? endAttrValue : "full");
        res.setAttribute(typeVisibleAttr, (visible) ? visibleAttrValue : "off");
        res.setAttribute(typeShowAttr, (show) ? showAttrValue : "down");

        return res;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean startByStart() {
        return start;
    }

    public void setTrim(boolean trim) {
        this.trim = trim;
    }

    public boolean trim() {
        return trim;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * show has no setter, so it keeps the value read from the element.
     */
    public boolean showUp() {
        return show;
    }

    public String toString() {
        return getName();
    }
}
