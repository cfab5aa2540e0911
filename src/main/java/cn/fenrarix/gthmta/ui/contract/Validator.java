package cn.fenrarix.gthmta.ui.contract;

public interface Validator {
    boolean isValid();
}
