/*
 * Checked exception getScores raises when a stored clear time is non-positive.
 */
package fenlanex.danmakudeath.db;

@SuppressWarnings("unused")
public final class InvalidClearTimeException extends Exception
{
    public InvalidClearTimeException(String expr)
    {
        super(expr);
    }
}
