/*
 * Holds one circle's title and code for the circle spinner, plus a position string that defaults
 * to "0" and has no getter.
 */
package unnamed;

public class CircleInfo extends BaseModel {

    private String position = "0";
    private String title = "";
    private String code = "";


    public String getTitle() {
        return title;
    }



    public void setPosition(String position) {
        this.position = position;
    }

    public String getCode() {
        return code;
    }

    public void setTitle(String operator) {
        this.title = operator;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
