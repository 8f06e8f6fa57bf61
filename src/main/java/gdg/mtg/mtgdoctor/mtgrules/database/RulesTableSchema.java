package gdg.mtg.mtgdoctor.mtgrules.database;

/**
 * Strings in this database are sanetized by replacing "\"" with "_" and 
 * by replacing "'" with @
 */
public interface RulesTableSchema {
	
	public static interface Topic {
		
		//topic table
		public static final String TABLE = "topics";
		
		//topic column choices
		public static interface Columns {
			
			/**
			 * The "_id" name follows the Android cursor-adapter convention.
			 */
			public static final String ID = "_id";
			public static final String TEXT = "text";
		}
	}

	public static interface Subtopic {
		
		//subtopic table
		public static final String TABLE = "subtopics";
		
		//subtopic column choices
		public static interface Columns {

			public static final String ID = "_id";
			public static final String TEXT = "text";
			public static final String PARENT = "parent";
		}
	}	
	
	public static interface Rule {
		
		//rule table
		public static final String TABLE = "rules";
		
		//rule column choices
				public static interface Columns {

					public static final String ID = "_id";
					public static final String TEXT = "text";
					public static final String TOPIC = "topic";
					public static final String SUBTOPIC = "subtopic";
					/**
					 * The same "refs" column name is used by rules, subrules and glossary.
					 */
					public static final String REFERENCES = "refs";
				}
	}	
	
	public static interface Subrule {
		
		//subrule table
		public static final String TABLE = "subrules";
		
		//subrule column choices
		public static interface Columns {

			public static final String ID = "_id";
			public static final String TEXT = "text";
			public static final String TOPIC = "topic";
			public static final String SUBTOPIC = "subtopic";
			public static final String REFERENCES = "refs";
			/**
			 * Holds the ID of the parent rule; getSubrules matches it against the rule ID.
			 */
			public static final String RULE = "rule";
		}
	}		
	
	public static interface Glossary {
		
		//glossary table
		public static final String TABLE = "glossary";
		
		//glossary column choices
		public static interface Columns {

			public static final String ID = "_id";
			public static final String TEXT = "text";
			public static final String REFERENCES = "refs";
		}
		
		//parent ID given to glossary items
		public static final String PARENT = "Glossary";
	}
}
