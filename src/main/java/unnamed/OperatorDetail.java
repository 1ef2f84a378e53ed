/*
 * Holds one operator's operator, code, simple and roffer strings plus id, custInfo, plan and
 * position. Fields are public and start null; getOperatorName repeats getOperator and
 * getOperatorCode repeats getCode. Position, id, custInfo and plan have setters only, so they are
 * read through the fields.
 */
package unnamed;

public class OperatorDetail extends BaseModel {

    public String position,operator,code,simple,roffer;
    public String id,custInfo,plan;


    public String getOperator() {
        return operator;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCode() {
        return code;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getSimple() {
        return simple;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRoffer() {
        return roffer;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public void setRoffer(String roffer) {
        this.roffer = roffer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperatorName() {
        return operator;
    }

    public String getOperatorCode() {
        return code;
    }

    public void setCustInfo(String custInfo) {
        this.custInfo = custInfo;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }
}
