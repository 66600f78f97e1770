/*
 * Sugar ORM row holding app-wide settings: pro status, a launch flag, storage location, lock mode,
 * a saved numeric pin, two question strings and an order id. The no-argument constructor lets
 * Sugar ORM create instances when loading rows.
 */
package dbmodel;

import com.orm.SugarRecord;

public class AppData extends SugarRecord {

    public boolean isPro;
    public boolean launchFlag;
    public String storageLocation;
    public String lockMode;
    public int savedPin;
    public String questionOne;
    public String questionTwo;
    public String orderId;

    public AppData(boolean isPro, boolean launchFlag, String storageLocation, String lockMode, int savedPin, String questionOne, String questionTwo, String orderId) {
        this.isPro = isPro;
        this.launchFlag = launchFlag;
        this.storageLocation = storageLocation;
        this.lockMode = lockMode;
        this.questionOne = questionOne;
        this.questionTwo = questionTwo;
        this.savedPin = savedPin;
        this.orderId = orderId;
    }

    public AppData() {
    }
}
