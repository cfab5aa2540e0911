/*
 * Checked wrapper that DbManager throws around any storage, reflection or setup failure, kept as
 * the cause.
 */
package cn.fenrarix.gthmta.data.db;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
