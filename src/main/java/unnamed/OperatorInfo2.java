/*
 * Holds one operator parsed from stored JSON: operator (the text matched against spinner rows),
 * code, simple, roffer and a 1-based position string, plus a group of recharge settings.
 * RechargeFragment fills the first group through the setters, then finds an entry with
 * getOperatorName and reads getSimple. getOperatorName and getOperator both return operator, and
 * getOperatorCode and getCode both return code. The settings have getters but no setters, so they
 * are assigned through the public fields.
 */
package unnamed;

public class OperatorInfo2 extends BaseModel {

    /**
     * All fields start null, so a getter returns null for anything never assigned.
     */
    public String position,operator,code,simple,roffer;
    public String id;
    /**
     * Recharge settings, set for the operators of the recharge screens.
     */
    public String serviceType,enabled,icon,serviceCode,fieldOneEnabled,fieldOneType,fieldOneLabel,fieldTwoEnabled,fieldTwoType,fieldTwoLabel,accountLabel;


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

    public String getServiceType() {
        return serviceType;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getIcon() {
        return icon;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getFieldOneEnabled() {
        return fieldOneEnabled;
    }

    public String getFieldOneType() {
        return fieldOneType;
    }

    public String getFieldOneLabel() {
        return fieldOneLabel;
    }

    public String getFieldTwoEnabled() {
        return fieldTwoEnabled;
    }

    public String getFieldTwoType() {
        return fieldTwoType;
    }

    public String getFieldTwoLabel() {
        return fieldTwoLabel;
    }

    public String getAccountLabel() {
        return accountLabel;
    }
}
