/*
 * Checked exception holding only a message, which is passed to Exception.
 */
package marvel.exceptions;

public class DeviceNotFoundException extends Exception
{
    private static final long serialVersionUID = -6589247832272100399L;

    public DeviceNotFoundException(String message)
    {
        super(message);
    }
}
