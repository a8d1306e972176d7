/*
 * Names topic kinds by upper-case strings and parses them back without regard to case.
 */
package im.rivers.backend.util;

public enum TopicType
{
	TEAM("TEAM"),
	FORUM("FORUM"),
	PROJECT("PROJECT"),
	OTHER_TOPIC("OTHER_TOPIC");

	private String upperName;

	private TopicType(String name)
	{
		this.upperName = name.toUpperCase();
	}

	public String getValue()
	{
		return this.upperName;
	}

	public static TopicType fromString(String name)
	{
		String needle = name.toUpperCase();

		for (TopicType type : values())
		{
			if (type.upperName.equals(needle))
				return type;
		}

		// "team" matches TEAM, while an unmatched name maps to OTHER_TOPIC; a null name throws at
		// toUpperCase.
		return OTHER_TOPIC;
	}

	@Override
	public String toString()
	{
		return this.upperName;
	}
}
