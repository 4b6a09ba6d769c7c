/*
 * Data holder for one shop row; per carries the screen scale factor used to lay out the row.
 */
package travel.itours.kunisaki;

public class ItemBean {
	
	public ItemBean(){

	}
	public double per=0;
	public String shop_name ="";
	public String id ="";
	public String holiday ="";
	public String openhour ="";
	public String catchcopy="";
	public String pr ="";
	public String yokane="";
	public int voicenum =0;

}
