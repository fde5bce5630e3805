/*
 * Carries an error code and message that start as the constants meaning no error, so an instance
 * that is never filled in reports no error.
 */
package com.alvetor.udvaroncformessanger.bo;

import com.alvetor.udvaroncformessanger.Contstants;

public class ResponseError {
    public int error_code = Contstants.NO_ERROR_CODE;
    public String error_message = Contstants.NO_ERROR_MSG;

    @Override
    public String toString() {
        return "ResponseError{" +
                "error_code=" + error_code +
                ", error_message='" + error_message + '\'' +
                '}';
    }
}
