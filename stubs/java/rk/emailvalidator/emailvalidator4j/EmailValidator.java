// Stand-in for EmailValidator4J (not served here): EmailValidator.isValid, handed on to Apache
// commons-validator's email address check.
package rk.emailvalidator.emailvalidator4j;

public class EmailValidator {

    public boolean isValid(String email) {
        return org.apache.commons.validator.routines.EmailValidator.getInstance().isValid(email);
    }
}
