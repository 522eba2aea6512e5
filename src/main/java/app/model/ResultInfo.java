/*
 * Holds a server result's code, message, data and time; code starts at -1 and msg empty.
 */
package app.model;

public class ResultInfo {

    public String msg = "";
    public int code = -1;
    public String data;
    public String time;

    @Override
    public String toString() {
        return "ResultInfo [code=" + code + ", msg=" + msg + ", data="
                + data + ", time=" + time+ "]";
    }

}
