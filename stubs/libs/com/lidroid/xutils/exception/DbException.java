package com.lidroid.xutils.exception;

/**
 * Stand-in for the xUtils library's DbException: a database error of DbUtils.
 */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
