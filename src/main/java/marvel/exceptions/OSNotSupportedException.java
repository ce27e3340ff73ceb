/*
 * Checked exception that stores just the given message, with no cause.
 */
package marvel.exceptions;

public class OSNotSupportedException extends Exception
{
    private static final long serialVersionUID = 6472171612815158172L;

    public OSNotSupportedException(String message)
    {
        super(message);
    }
}
