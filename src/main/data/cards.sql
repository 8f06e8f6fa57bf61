-- Card database read by mtg.pwc.utils.database.MTGLocalDatabaseHelper (asset data/mtg_doctor_db.jpg).
-- Built by build_assets.py. Text is stored the way the app reads it: ' as @, " as _,
-- mana as space-separated symbols (hybrid as two letters), mana abilities as "to your mana pool".
-- Rarity: C, U, R, MR (mythic), L (basic land). Non-creatures have '' power and toughness.
PRAGMA user_version = 204;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE cards (
	_id TEXT PRIMARY KEY,
	cardName TEXT NOT NULL,
	cardRarity TEXT NOT NULL,
	mana TEXT NOT NULL DEFAULT '',
	cardTypePrinted TEXT NOT NULL,
	cardPower NUMERIC NOT NULL DEFAULT '',
	cardToughness NUMERIC NOT NULL DEFAULT '',
	cardRulesPrinted TEXT NOT NULL DEFAULT '',
	cardFlavorText TEXT NOT NULL DEFAULT '',
	convertedManaCost NUMERIC NOT NULL DEFAULT 0,
	setName TEXT NOT NULL,
	setShortName TEXT NOT NULL,
	cardNumber NUMERIC NOT NULL,
	artistName TEXT NOT NULL DEFAULT '',
	frontMulId TEXT NOT NULL DEFAULT '',
	backMulId TEXT NOT NULL DEFAULT ''
);

CREATE TABLE sets (set_name TEXT, set_short_name TEXT, num_of_cards INTEGER, date TEXT);
CREATE TABLE set_has_card (set_short_name TEXT, cardMultiverseID TEXT);
CREATE TABLE card_types (_id TEXT PRIMARY KEY);
CREATE TABLE card_subtypes (_id TEXT PRIMARY KEY);

-- Columns: _id, cardName, cardRarity, mana, cardTypePrinted, cardPower, cardToughness,
-- cardRulesPrinted, cardFlavorText, convertedManaCost, setName, setShortName, cardNumber,
-- artistName, frontMulId, backMulId

-- Magic 2019 (Core Set 2019)
INSERT INTO cards VALUES ('447401','Plains','L','','Basic Land - Plains','','','({T}: Add {W} to your mana pool.)','',0,'Magic 2019','M19',264,'Andreas Rocha','','');
INSERT INTO cards VALUES ('447405','Island','L','','Basic Land - Island','','','({T}: Add {U} to your mana pool.)','',0,'Magic 2019','M19',268,'Andreas Rocha','','');
INSERT INTO cards VALUES ('447409','Swamp','L','','Basic Land - Swamp','','','({T}: Add {B} to your mana pool.)','',0,'Magic 2019','M19',272,'Mark Poole','','');
INSERT INTO cards VALUES ('447413','Mountain','L','','Basic Land - Mountain','','','({T}: Add {R} to your mana pool.)','',0,'Magic 2019','M19',276,'Andreas Rocha','','');
INSERT INTO cards VALUES ('447417','Forest','L','','Basic Land - Forest','','','({T}: Add {G} to your mana pool.)','',0,'Magic 2019','M19',280,'Adam Paquette','','');
INSERT INTO cards VALUES ('447393','Stone Quarry','C','','Land','','','Stone Quarry enters the battlefield tapped.
{T}: Add {R} or {W} to your mana pool.','',0,'Magic 2019','M19',256,'Efflam Mercier','','');
INSERT INTO cards VALUES ('447394','Submerged Boneyard','C','','Land','','','Submerged Boneyard enters the battlefield tapped.
{T}: Add {U} or {B} to your mana pool.','',0,'Magic 2019','M19',257,'Cliff Childs','','');
INSERT INTO cards VALUES ('447395','Timber Gorge','C','','Land','','','Timber Gorge enters the battlefield tapped.
{T}: Add {R} or {G} to your mana pool.','',0,'Magic 2019','M19',258,'Cliff Childs','','');
INSERT INTO cards VALUES ('447396','Tranquil Expanse','C','','Land','','','Tranquil Expanse enters the battlefield tapped.
{T}: Add {G} or {W} to your mana pool.','',0,'Magic 2019','M19',259,'Sam Burley','','');
INSERT INTO cards VALUES ('450228','Ajani, Wise Counselor','MR','3 W W','Legendary Planeswalker - Ajani','','','+2: You gain 1 life for each creature you control.
-3: Creatures you control get +2/+2 until end of turn.
-9: Put X +1/+1 counters on target creature, where X is your life total.','',5,'Magic 2019','M19',281,'Eric Deschamps','','');
INSERT INTO cards VALUES ('447204','Psychic Corrosion','U','2 U','Enchantment','','','Whenever you draw a card, each opponent puts the top two cards of their library into their graveyard.','',3,'Magic 2019','M19',68,'Bastien L. Deharme','','');
INSERT INTO cards VALUES ('447205','Sai, Master Thopterist','R','2 U','Legendary Creature - Human Artificer',1,4,'Whenever you cast an artifact spell, create a 1/1 colorless Thopter artifact creature token with flying.
{1}{U}, Sacrifice two artifacts: Draw a card.','',3,'Magic 2019','M19',69,'Adam Paquette','','');
INSERT INTO cards VALUES ('450257','Mist-Cloaked Herald','C','U','Creature - Merfolk Warrior',1,1,'Mist-Cloaked Herald can@t be blocked.','',1,'Magic 2019','M19',310,'Anthony Palumbo','','');
INSERT INTO cards VALUES ('450258','Waterknot','C','1 U U','Enchantment - Aura','','','Enchant creature
When Waterknot enters the battlefield, tap enchanted creature.
Enchanted creature doesn@t untap during its controller@s untap step.','',3,'Magic 2019','M19',311,'Wayne Reynolds','','');
INSERT INTO cards VALUES ('447242','Liliana, Untouched by Death','MR','2 B B','Legendary Planeswalker - Liliana','','','+1: Put the top three cards of your library into your graveyard. If at least one of them is a Zombie card, each opponent loses 2 life and you gain 2 life.
-2: Target creature gets -X/-X until end of turn, where X is the number of Zombies you control.
-3: You may cast Zombie cards from your graveyard this turn.','',4,'Magic 2019','M19',106,'Bastien L. Deharme','','');
INSERT INTO cards VALUES ('447244','Macabre Waltz','C','1 B','Sorcery','','','Return up to two target creature cards from your graveyard to your hand, then discard a card.','',2,'Magic 2019','M19',108,'Willian Murai','','');
INSERT INTO cards VALUES ('447245','Mind Rot','C','2 B','Sorcery','','','Target player discards two cards.','',3,'Magic 2019','M19',109,'Seb McKinnon','','');
INSERT INTO cards VALUES ('447246','Murder','U','1 B B','Instant','','','Destroy target creature.','',3,'Magic 2019','M19',110,'Tyler Jacobson','','');
INSERT INTO cards VALUES ('450259','Grasping Scoundrel','C','B','Creature - Human Pirate',1,1,'Grasping Scoundrel gets +1/+0 as long as it@s attacking.','',1,'Magic 2019','M19',312,'Steve Prescott','','');
INSERT INTO cards VALUES ('447283','Hostile Minotaur','C','3 R','Creature - Minotaur',3,3,'Haste (This creature can attack and {T} as soon as it comes under your control.)','',4,'Magic 2019','M19',147,'Joe Slucher','','');
INSERT INTO cards VALUES ('447284','Inferno Hellion','U','3 R','Creature - Hellion',7,3,'Trample (This creature can deal excess combat damage to the player or planeswalker it@s attacking.)
At the beginning of each end step, if Inferno Hellion attacked or blocked this turn, its owner shuffles it into their library.','',4,'Magic 2019','M19',148,'Jason A. Engle','','');
INSERT INTO cards VALUES ('447286','Lava Axe','C','4 R','Sorcery','','','Lava Axe deals 5 damage to target player or planeswalker.','',5,'Magic 2019','M19',150,'Brian Snõddy','','');
INSERT INTO cards VALUES ('450260','Radiating Lightning','C','3 R','Instant','','','Radiating Lightning deals 3 damage to target player and 1 damage to each creature that player controls.','',4,'Magic 2019','M19',313,'Suzanne Helmigh','','');
INSERT INTO cards VALUES ('447323','Greenwood Sentinel','C','1 G','Creature - Elf Scout',2,2,'Vigilance (Attacking doesn@t cause this creature to tap.)','',2,'Magic 2019','M19',187,'Johann Bodin','','');
INSERT INTO cards VALUES ('447324','Highland Game','C','1 G','Creature - Elk',2,1,'When Highland Game dies, you gain 2 life.','',2,'Magic 2019','M19',188,'John Severin Brassell','','');
INSERT INTO cards VALUES ('447325','Hungering Hydra','R','X G','Creature - Hydra',0,0,'Hungering Hydra enters the battlefield with X +1/+1 counters on it.
Hungering Hydra can@t be blocked by more than one creature.
Whenever Hungering Hydra is dealt damage, put that many +1/+1 counters on it. (It must survive the damage to get the counters.)','',1,'Magic 2019','M19',189,'Daarken','','');
INSERT INTO cards VALUES ('447326','Naturalize','C','1 G','Instant','','','Destroy target artifact or enchantment.','',2,'Magic 2019','M19',190,'Daniel Ljunggren','','');
INSERT INTO cards VALUES ('447327','Oakenform','C','2 G','Enchantment - Aura','','','Enchant creature
Enchanted creature gets +3/+3.','',3,'Magic 2019','M19',191,'Wayne Reynolds','','');
INSERT INTO cards VALUES ('450261','Llanowar Elves','C','G','Creature - Elf Druid',1,1,'{T}: Add {G} to your mana pool.','',1,'Magic 2019','M19',314,'Chris Rahn','','');
INSERT INTO cards VALUES ('447354','Nicol Bolas, the Ravager','MR','1 U B R','Legendary Creature - Elder Dragon',4,4,'Flying
When Nicol Bolas, the Ravager enters the battlefield, each opponent discards a card.
{4}{U}{B}{R}: Exile Nicol Bolas, the Ravager, then return him to the battlefield transformed under his owner@s control. Activate this ability only any time you could cast a sorcery.','',4,'Magic 2019','M19',218,'Svetlin Velinov','','447355');
INSERT INTO cards VALUES ('447355','Nicol Bolas, the Arisen','MR','','Legendary Planeswalker - Bolas','','','+2: Draw two cards.
-3: Nicol Bolas, the Arisen deals 10 damage to target creature or planeswalker.
-4: Put target creature or planeswalker card from a graveyard onto the battlefield under your control.
-12: Exile all but the bottom card of target player@s library.','',0,'Magic 2019','M19',218,'Svetlin Velinov','447354','');
INSERT INTO cards VALUES ('447357','Poison-Tip Archer','U','2 B G','Creature - Elf Archer',2,3,'Reach (This creature can block creatures with flying.)
Deathtouch (Any amount of damage this deals to a creature is enough to destroy it.)
Whenever another creature dies, each opponent loses 1 life.','',4,'Magic 2019','M19',220,'Dmitry Burmak','','');
INSERT INTO cards VALUES ('447358','Psychic Symbiont','U','4 U B','Creature - Nightmare Horror',3,3,'Flying
When Psychic Symbiont enters the battlefield, target opponent discards a card and you draw a card.','',6,'Magic 2019','M19',221,'Robbie Trevino','','');

-- Guilds of Ravnica
INSERT INTO cards VALUES ('452772','Parhelion Patrol','C','3 W','Creature - Human Knight',2,3,'Flying, vigilance
Mentor (Whenever this creature attacks, put a +1/+1 counter on target attacking creature with lesser power.)','',4,'Guilds of Ravnica','GRN',22,'Even Amundsen','','');
INSERT INTO cards VALUES ('452773','Righteous Blow','C','W','Instant','','','Righteous Blow deals 2 damage to target attacking or blocking creature.','',1,'Guilds of Ravnica','GRN',23,'Izzy','','');
INSERT INTO cards VALUES ('452774','Roc Charger','U','2 W','Creature - Bird',1,3,'Flying
Whenever Roc Charger attacks, target attacking creature without flying gains flying until end of turn.','',3,'Guilds of Ravnica','GRN',24,'Titus Lunter','','');
INSERT INTO cards VALUES ('452775','Skyline Scout','C','1 W','Creature - Human Scout',2,1,'Whenever Skyline Scout attacks, you may pay {1}{W}. If you do, it gains flying until end of turn.','',2,'Guilds of Ravnica','GRN',25,'Paul Scott Canavan','','');
INSERT INTO cards VALUES ('452891','Pelt Collector','R','G','Creature - Elf Warrior',1,1,'Whenever another creature you control enters the battlefield or dies, if that creature@s power is greater than Pelt Collector@s, put a +1/+1 counter on Pelt Collector.
As long as Pelt Collector has three or more +1/+1 counters on it, it has trample.','',1,'Guilds of Ravnica','GRN',141,'Zoltan Boros','','');
INSERT INTO cards VALUES ('452892','Portcullis Vine','C','G','Creature - Plant Wall',0,3,'Defender
{2}, {T}, Sacrifice a creature with defender: Draw a card.','',1,'Guilds of Ravnica','GRN',142,'James Paick','','');
INSERT INTO cards VALUES ('452893','Prey Upon','C','G','Sorcery','','','Target creature you control fights target creature you don@t control. (Each deals damage equal to its power to the other.)','',1,'Guilds of Ravnica','GRN',143,'G-host Lee','','');
INSERT INTO cards VALUES ('452979','Response // Resurgence','R','RW RW 3 R W','Instant // Sorcery','','','Response: Response deals 5 damage to target attacking or blocking creature.
//
Resurgence: Creatures you control gain first strike and vigilance until end of turn. After this main phase, there is an additional combat phase followed by an additional main phase.','',7,'Guilds of Ravnica','GRN',229,'Daarken','','');
INSERT INTO cards VALUES ('452980','Status // Statue','U','BG 2 B G','Instant // Instant','','','Status: Target creature gets +1/+1 and gains deathtouch until end of turn.
//
Statue: Destroy target artifact, creature, or enchantment.','',5,'Guilds of Ravnica','GRN',230,'Ben Wootten','','');
INSERT INTO cards VALUES ('452981','Boros Locket','C','3','Artifact','','','{T}: Add {R} or {W} to your mana pool.
{R/W}{R/W}{R/W}{R/W}, {T}, Sacrifice Boros Locket: Draw two cards.','',3,'Guilds of Ravnica','GRN',231,'Aaron Miller','','');
INSERT INTO cards VALUES ('452987','Golgari Locket','C','3','Artifact','','','{T}: Add {B} or {G} to your mana pool.
{B/G}{B/G}{B/G}{B/G}, {T}, Sacrifice Golgari Locket: Draw two cards.','',3,'Guilds of Ravnica','GRN',237,'Milivoj Ćeran','','');
INSERT INTO cards VALUES ('452989','Rampaging Monument','U','4','Artifact Creature - Cleric',0,0,'Trample
Rampaging Monument enters the battlefield with three +1/+1 counters on it.
Whenever you cast a multicolored spell, put a +1/+1 counter on Rampaging Monument.','',4,'Guilds of Ravnica','GRN',239,'Tyler Walpole','','');
INSERT INTO cards VALUES ('452990','Selesnya Locket','C','3','Artifact','','','{T}: Add {G} or {W} to your mana pool.
{G/W}{G/W}{G/W}{G/W}, {T}, Sacrifice Selesnya Locket: Draw two cards.','',3,'Guilds of Ravnica','GRN',240,'Winona Nelson','','');
INSERT INTO cards VALUES ('452996','Dimir Guildgate','C','','Land - Gate','','','Dimir Guildgate enters the battlefield tapped.
{T}: Add {U} or {B} to your mana pool.','',0,'Guilds of Ravnica','GRN',246,'Cliff Childs','','');
INSERT INTO cards VALUES ('452997','Gateway Plaza','C','','Land - Gate','','','Gateway Plaza enters the battlefield tapped.
When Gateway Plaza enters the battlefield, sacrifice it unless you pay {1}.
{T}: Add one mana of any color to your mana pool.','',0,'Guilds of Ravnica','GRN',247,'Jedd Chevrier','','');
INSERT INTO cards VALUES ('452998','Golgari Guildgate','C','','Land - Gate','','','Golgari Guildgate enters the battlefield tapped.
{T}: Add {B} or {G} to your mana pool.','',0,'Guilds of Ravnica','GRN',248,'Eytan Zana','','');
INSERT INTO cards VALUES ('455607','Precision Bolt','C','2 R','Sorcery','','','Precision Bolt deals 3 damage to any target.','',3,'Guilds of Ravnica','GRN',267,'Grzegorz Rutkowski','','');
INSERT INTO cards VALUES ('455609','Vraska, Regal Gorgon','MR','5 B G','Legendary Planeswalker - Vraska','','','+2: Put a +1/+1 counter on up to one target creature. That creature gains menace until end of turn.
-3: Destroy target creature.
-10: For each creature card in your graveyard, put a +1/+1 counter on each creature you control.','',7,'Guilds of Ravnica','GRN',269,'Magali Villeneuve','','');
INSERT INTO cards VALUES ('455610','Kraul Raider','C','2 B','Creature - Insect Warrior',2,3,'Menace (This creature can@t be blocked except by two or more creatures.)','',3,'Guilds of Ravnica','GRN',270,'Ben Wootten','','');
INSERT INTO cards VALUES ('455611','Attendant of Vraska','U','1 B G','Creature - Zombie Soldier',3,3,'When Attendant of Vraska dies, if you control a Vraska planeswalker, you gain life equal to Attendant of Vraska@s power.','',3,'Guilds of Ravnica','GRN',271,'Magali Villeneuve','','');
INSERT INTO cards VALUES ('455612','Vraska@s Stoneglare','R','4 B G','Sorcery','','','Destroy target creature. You gain life equal to its toughness. You may search your library and/or graveyard for a card named Vraska, Regal Gorgon, reveal it, and put it into your hand. If you search your library this way, shuffle it.','',6,'Guilds of Ravnica','GRN',272,'Yongjae Choi','','');

-- Dominaria
INSERT INTO cards VALUES ('442889','Karn, Scion of Urza','MR','4','Legendary Planeswalker - Karn','','','+1: Reveal the top two cards of your library. An opponent chooses one of them. Put that card into your hand and exile the other with a silver counter on it.
-1: Put a card you own with a silver counter on it from exile into your hand.
-2: Create a 0/0 colorless Construct artifact creature token with _This creature gets +1/+1 for each artifact you control._','',4,'Dominaria','DOM',1,'Chase Stone','','');
INSERT INTO cards VALUES ('442890','Adamant Will','C','1 W','Instant','','','Target creature gets +2/+2 and gains indestructible until end of turn. (Damage and effects that say _destroy_ don@t destroy it.)','',2,'Dominaria','DOM',2,'Alex Konstad','','');
INSERT INTO cards VALUES ('442891','Aven Sentry','C','3 W','Creature - Bird Soldier',3,2,'Flying','',4,'Dominaria','DOM',3,'Dan Scott','','');
INSERT INTO cards VALUES ('442892','Baird, Steward of Argive','U','2 W W','Legendary Creature - Human Soldier',2,4,'Vigilance
Creatures can@t attack you or a planeswalker you control unless their controller pays {1} for each of those creatures.','',4,'Dominaria','DOM',4,'Christine Choi','','');

-- Ravnica Allegiance
INSERT INTO cards VALUES ('457301','Growth Spiral','C','G U','Instant','','','Draw a card. You may put a land card from your hand onto the battlefield.','',2,'Ravnica Allegiance','RNA',178,'Seb McKinnon','','');

INSERT INTO sets VALUES ('Magic 2019','M19',(SELECT COUNT(*) FROM cards WHERE setShortName = 'M19'),'2018-07-13');
INSERT INTO sets VALUES ('Guilds of Ravnica','GRN',(SELECT COUNT(*) FROM cards WHERE setShortName = 'GRN'),'2018-10-05');
INSERT INTO sets VALUES ('Dominaria','DOM',(SELECT COUNT(*) FROM cards WHERE setShortName = 'DOM'),'2018-04-27');
INSERT INTO sets VALUES ('Ravnica Allegiance','RNA',(SELECT COUNT(*) FROM cards WHERE setShortName = 'RNA'),'2019-01-25');

INSERT INTO set_has_card SELECT setShortName, _id FROM cards ORDER BY setShortName, cardNumber;

INSERT INTO card_types VALUES ('Artifact'),('Basic'),('Creature'),('Enchantment'),('Instant'),('Land'),('Legendary'),('Planeswalker'),('Sorcery');

INSERT INTO card_subtypes VALUES ('Ajani'),('Archer'),('Artificer'),('Aura'),('Bird'),('Bolas'),('Cleric'),('Dragon'),('Druid'),('Elder'),('Elf'),('Elk'),('Forest'),('Gate'),('Hellion'),('Horror'),('Human'),('Hydra'),('Insect'),('Island'),('Karn'),('Knight'),('Liliana'),('Merfolk'),('Minotaur'),('Mountain'),('Nightmare'),('Pirate'),('Plains'),('Plant'),('Scout'),('Soldier'),('Swamp'),('Vraska'),('Wall'),('Warrior'),('Zombie');
