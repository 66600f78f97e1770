package dbmodel;

import c.j.e_2;

/**
 * Persisted record of three strings. The empty constructor leaves all three null.
 */
public class AppListModel extends e_2 {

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
