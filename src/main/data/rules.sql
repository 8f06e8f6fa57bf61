-- Rules database read by gdg.mtg.mtgdoctor.mtgrules.database.MTGRulesDBHelper (asset data/mtg_rules.jpg).
-- Built by build_assets.py. A short summary written for the app, not the official rules text.
-- Text is stored with ' as @ and " as _. rules.topic and subtopic hold the parent ids.
PRAGMA user_version = 10;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE topics (_id TEXT PRIMARY KEY, text TEXT NOT NULL);
CREATE TABLE subtopics (_id TEXT PRIMARY KEY, text TEXT NOT NULL, parent TEXT NOT NULL);
CREATE TABLE rules (_id TEXT PRIMARY KEY, text TEXT NOT NULL, topic TEXT NOT NULL, subtopic TEXT NOT NULL, refs TEXT NOT NULL DEFAULT '');
CREATE TABLE subrules (_id TEXT PRIMARY KEY, text TEXT NOT NULL, topic TEXT NOT NULL, subtopic TEXT NOT NULL, rule TEXT NOT NULL, refs TEXT NOT NULL DEFAULT '');
CREATE TABLE glossary (_id TEXT PRIMARY KEY, text TEXT NOT NULL, refs TEXT NOT NULL DEFAULT '');

INSERT INTO topics VALUES ('1','Game Basics');
INSERT INTO topics VALUES ('2','Parts of a Card');
INSERT INTO topics VALUES ('3','Playing a Turn');

INSERT INTO subtopics VALUES ('100','Starting a Game','1');
INSERT INTO subtopics VALUES ('101','Winning and Losing','1');
INSERT INTO subtopics VALUES ('200','Name and Cost','2');
INSERT INTO subtopics VALUES ('201','Type Line','2');
INSERT INTO subtopics VALUES ('300','Beginning of the Turn','3');
INSERT INTO subtopics VALUES ('301','Combat','3');

INSERT INTO rules VALUES ('100.1','Each player brings a deck of their own. A constructed deck holds at least sixty cards; a deck built from boosters at an event holds at least forty.','1','100','');
INSERT INTO rules VALUES ('100.2','Apart from basic lands, a constructed deck and its sideboard together may hold no more than four cards with the same English name.','1','100','100.1');
INSERT INTO rules VALUES ('100.3','Players shuffle their decks, decide who goes first, and each draws an opening hand of seven cards.','1','100','');
INSERT INTO subrules VALUES ('100.3a','A player who dislikes the opening hand may take a mulligan: shuffle it back and draw a new hand with one card fewer.','1','100','100.3','');
INSERT INTO subrules VALUES ('100.3b','The player who goes first skips the draw of the first turn.','1','100','100.3','300.2');
INSERT INTO rules VALUES ('101.1','Each player starts at 20 life. A player at 0 life or less loses the game.','1','101','');
INSERT INTO rules VALUES ('101.2','A player who has to draw from an empty library loses the game the next time a player would receive priority.','1','101','');
INSERT INTO subrules VALUES ('101.2a','Cards that let a player look at or move cards of a library do not count as drawing.','1','101','101.2','');

INSERT INTO rules VALUES ('200.1','The name is printed at the top left of the card. Cards with the same name count as copies of each other.','2','200','');
INSERT INTO rules VALUES ('200.2','The mana cost is printed at the top right. Each colored symbol asks for one mana of that color; a number asks for that much mana of any type.','2','200','');
INSERT INTO subrules VALUES ('200.2a','The converted mana cost is the total amount of mana in the cost, counting each colored symbol as one.','2','200','200.2','');
INSERT INTO subrules VALUES ('200.2b','A split symbol such as {B/G} can be paid with either color.','2','200','200.2','');
INSERT INTO rules VALUES ('201.1','The type line names the card types, such as creature, instant or land, and any subtypes after a dash.','2','201','');
INSERT INTO rules VALUES ('201.2','Lands are played, not cast: a player may play one land during each of their own turns.','2','201','');
INSERT INTO subrules VALUES ('201.2a','Basic lands carry the supertype @basic@ and are not limited to four copies in a deck.','2','201','201.2','100.2');

INSERT INTO rules VALUES ('300.1','At the start of a turn the active player untaps their permanents.','3','300','');
INSERT INTO rules VALUES ('300.2','After untapping, the active player draws a card.','3','300','');
INSERT INTO rules VALUES ('301.1','The active player chooses which untapped creatures attack and which player or planeswalker each one attacks.','3','301','');
INSERT INTO rules VALUES ('301.2','The defending player then chooses blockers. Each untapped creature may block one attacker.','3','301','');
INSERT INTO subrules VALUES ('301.2a','A creature with flying can only be blocked by creatures with flying or reach.','3','301','301.2','');
INSERT INTO rules VALUES ('301.3','Creatures deal damage equal to their power. A creature that has been dealt damage equal to its toughness is destroyed.','3','301','');

INSERT INTO glossary VALUES ('Deck','The cards a player brings to the game. During the game it is called the library.','100.1');
INSERT INTO glossary VALUES ('Library','A player@s face-down stack of cards to draw from.','101.2');
INSERT INTO glossary VALUES ('Mana','The resource spent to cast spells and pay for abilities, most often made by tapping lands.','200.2');
INSERT INTO glossary VALUES ('Planeswalker','A card type representing an ally with loyalty. Its abilities add or remove loyalty counters.','');
INSERT INTO glossary VALUES ('Sideboard','Extra cards a player may swap into the deck between games of a match.','100.2');
