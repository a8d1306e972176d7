/*
 * Maps topic privacy kinds to integer codes and back, printing each kind as its code, such as "-1"
 * for GENERAL.
 */
package im.rivers.backend.util;

public enum TopicPrivacy
{
	GENERAL(-1),
	OPEN(0),
	SECRET_TOPIC(1),
	REQUEST_BASED_PRIVATE_TOPIC(2),
	CHANNEL(3);

	private int code;

	private TopicPrivacy(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return this.code;
	}

	public static TopicPrivacy fromCode(int code)
	{
		for (TopicPrivacy type : values())
		{
			if (type.code == code)
				return type;
		}

		// Unknown codes fall back to the first constant, GENERAL.
		return values()[0];
	}

	@Override
	public String toString()
	{
		return String.valueOf(getCode());
	}
}
