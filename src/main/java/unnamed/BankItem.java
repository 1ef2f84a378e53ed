package unnamed;

/**
 * One choice of an electricity operator's dropdown field, such as a bank with its code.
 */
public class BankItem {

    /**
     * The fields are public because DthHelper fills them straight from the dropdown JSON.
     */
    public String serviceCode, name, code;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
