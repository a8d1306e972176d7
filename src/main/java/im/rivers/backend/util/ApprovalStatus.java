/*
 * Maps each approval state to a fixed integer code and back, and prints a state as its code rather
 * than its name.
 */
package im.rivers.backend.util;

public enum ApprovalStatus
{
	APPROVED(0),
	INITIATED(1),
	DISCARDED(2);

	private int code;

	private ApprovalStatus(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return this.code;
	}

	public static ApprovalStatus fromCode(int code)
	{
		for (ApprovalStatus type : values())
		{
			if (type.code == code)
				return type;
		}
		// An unknown code, such as 7, falls back to the first constant, APPROVED.
		return values()[0];
	}

	@Override
	public String toString()
	{
		return String.valueOf(getCode());
	}
}
