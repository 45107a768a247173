CREATE TABLE IF NOT EXISTS entertainer (
	entId TEXT PRIMARY KEY,
	entName TEXT,
	entNameKor TEXT,
	entType TEXT,
	entGubun TEXT,
	entNation TEXT,
	refUrl TEXT,
	entImageUrl TEXT,
	entImage BLOB,
	birthDate TEXT,
	height TEXT
);
CREATE INDEX IF NOT EXISTS entertainer_name ON entertainer (entName);
CREATE TABLE IF NOT EXISTS movie (
	partNo TEXT,
	title TEXT,
	description TEXT,
	refUrl TEXT,
	coverUrl TEXT,
	cover BLOB,
	mediaType TEXT,
	mediaGroup TEXT,
	region TEXT,
	category TEXT,
	entName TEXT,
	maker TEXT,
	makerUrl TEXT,
	director TEXT,
	label TEXT,
	releasedDate TEXT,
	videoLength INTEGER,
	netRate INTEGER,
	myRate INTEGER,
	totalEpisodeNo INTEGER
);
CREATE TABLE IF NOT EXISTS translate_dic (
	type TEXT,
	dicLang TEXT,
	japLang TEXT,
	korLang TEXT,
	engLang TEXT
);
