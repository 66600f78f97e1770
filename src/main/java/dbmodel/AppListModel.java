/*
 * Sugar ORM row with three string fields, ail, al and an, all filled by the three-argument
 * constructor.
 */
package dbmodel;

import com.orm.SugarRecord;

public class AppListModel extends SugarRecord {

    public String ail;
    public String al;
    public String an;


    public AppListModel(String ail, String al, String an) {
        this.ail = ail;
        this.al = al;
        this.an = an;
    }

    public AppListModel() {

    }


}
