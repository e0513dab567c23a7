-- Source of src/main/assets/db/hhdb.db (the database LoadingActivity copies and CacheDaoHelper opens).
-- Build: rm -f src/main/assets/db/hhdb.db && sqlite3 src/main/assets/db/hhdb.db < stubs/db/hhdb.sql
-- Tables are ORMLite's own CREATE statements for com.hh.food.model.Aera, CommonCache and User.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');
CREATE TABLE `aera` (`aeraid` BIGINT , `aeraname` VARCHAR , `aeracode` VARCHAR , `initial` VARCHAR , `parentid` BIGINT , PRIMARY KEY (`aeraid`) );
CREATE TABLE `commoncache` (`key` VARCHAR , `value` TEXT , PRIMARY KEY (`key`) );
CREATE TABLE `user` (`id` VARCHAR , `phonenumber` VARCHAR , `password` VARCHAR , `nickname` VARCHAR , `avatar` VARCHAR , `integral` VARCHAR , `favorite` VARCHAR , PRIMARY KEY (`id`) );
-- 省、直辖市（parentid 0）
INSERT INTO aera VALUES (1, '北京', '110000', 'B', 0);
INSERT INTO aera VALUES (2, '上海', '310000', 'S', 0);
INSERT INTO aera VALUES (3, '浙江', '330000', 'Z', 0);
INSERT INTO aera VALUES (4, '福建', '350000', 'F', 0);
INSERT INTO aera VALUES (5, '广东', '440000', 'G', 0);
-- 地级市
INSERT INTO aera VALUES (6, '杭州', '330100', 'H', 3);
INSERT INTO aera VALUES (7, '宁波', '330200', 'N', 3);
INSERT INTO aera VALUES (8, '福州', '350100', 'F', 4);
INSERT INTO aera VALUES (9, '厦门', '350200', 'X', 4);
INSERT INTO aera VALUES (10, '泉州', '350500', 'Q', 4);
INSERT INTO aera VALUES (11, '广州', '440100', 'G', 5);
INSERT INTO aera VALUES (12, '深圳', '440300', 'S', 5);
-- 区县
INSERT INTO aera VALUES (13, '东城区', '110101', 'D', 1);
INSERT INTO aera VALUES (14, '西城区', '110102', 'X', 1);
INSERT INTO aera VALUES (15, '朝阳区', '110105', 'C', 1);
INSERT INTO aera VALUES (16, '海淀区', '110108', 'H', 1);
INSERT INTO aera VALUES (17, '黄浦区', '310101', 'H', 2);
INSERT INTO aera VALUES (18, '徐汇区', '310104', 'X', 2);
INSERT INTO aera VALUES (19, '长宁区', '310105', 'C', 2);
INSERT INTO aera VALUES (20, '浦东新区', '310115', 'P', 2);
INSERT INTO aera VALUES (21, '上城区', '330102', 'S', 6);
INSERT INTO aera VALUES (22, '西湖区', '330106', 'X', 6);
INSERT INTO aera VALUES (23, '海曙区', '330203', 'H', 7);
INSERT INTO aera VALUES (24, '江北区', '330205', 'J', 7);
INSERT INTO aera VALUES (25, '鼓楼区', '350102', 'G', 8);
INSERT INTO aera VALUES (26, '台江区', '350103', 'T', 8);
INSERT INTO aera VALUES (27, '仓山区', '350104', 'C', 8);
INSERT INTO aera VALUES (28, '晋安区', '350111', 'J', 8);
INSERT INTO aera VALUES (29, '思明区', '350203', 'S', 9);
INSERT INTO aera VALUES (30, '湖里区', '350206', 'H', 9);
INSERT INTO aera VALUES (31, '鲤城区', '350502', 'L', 10);
INSERT INTO aera VALUES (32, '丰泽区', '350503', 'F', 10);
INSERT INTO aera VALUES (33, '越秀区', '440104', 'Y', 11);
INSERT INTO aera VALUES (34, '海珠区', '440105', 'H', 11);
INSERT INTO aera VALUES (35, '天河区', '440106', 'T', 11);
INSERT INTO aera VALUES (36, '白云区', '440111', 'B', 11);
INSERT INTO aera VALUES (37, '罗湖区', '440303', 'L', 12);
INSERT INTO aera VALUES (38, '福田区', '440304', 'F', 12);
INSERT INTO aera VALUES (39, '南山区', '440305', 'N', 12);
