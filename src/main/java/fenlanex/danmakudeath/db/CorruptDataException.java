/*
 * Checked exception for a stored row whose hash check fails.
 */
package fenlanex.danmakudeath.db;

@SuppressWarnings("WeakerAccess")
public final class CorruptDataException extends Exception
{
    public CorruptDataException(String expr)
    {
        super(expr);
    }
}
