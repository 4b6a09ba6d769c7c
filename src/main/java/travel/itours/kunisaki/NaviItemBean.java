/*
 * Data holder for one navigation course row shown by NaviItemBeanAdapter.
 */
package travel.itours.kunisaki;

public class NaviItemBean {
    public String cource_name = "";
    public String id = "";
    public String description = "";

    public double   per = 0;
    public int blankData = 0;
}
