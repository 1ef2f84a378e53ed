package unnamed;

/**
 * Operator record with public fields. The setters do no checks, so any field may be null.
 */
public class OperatorDetail extends BaseModel {

    public String position,operator,code,simple,roffer;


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
}
