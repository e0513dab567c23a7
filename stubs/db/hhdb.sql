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
INSERT INTO aera VALUES (1, '北京', '110000', 'b', 0);
INSERT INTO aera VALUES (2, '上海', '310000', 's', 0);
INSERT INTO aera VALUES (3, '浙江', '330000', 'z', 0);
INSERT INTO aera VALUES (4, '福建', '350000', 'f', 0);
INSERT INTO aera VALUES (5, '广东', '440000', 'g', 0);
-- 地级市
INSERT INTO aera VALUES (6, '杭州', '330100', 'h', 3);
INSERT INTO aera VALUES (7, '宁波', '330200', 'n', 3);
INSERT INTO aera VALUES (8, '福州', '350100', 'f', 4);
INSERT INTO aera VALUES (9, '厦门', '350200', 'x', 4);
INSERT INTO aera VALUES (10, '泉州', '350500', 'q', 4);
INSERT INTO aera VALUES (11, '广州', '440100', 'g', 5);
INSERT INTO aera VALUES (12, '深圳', '440300', 's', 5);
-- 区县
INSERT INTO aera VALUES (13, '东城区', '110101', 'd', 1);
INSERT INTO aera VALUES (14, '西城区', '110102', 'x', 1);
INSERT INTO aera VALUES (15, '朝阳区', '110105', 'c', 1);
INSERT INTO aera VALUES (16, '海淀区', '110108', 'h', 1);
INSERT INTO aera VALUES (17, '黄浦区', '310101', 'h', 2);
INSERT INTO aera VALUES (18, '徐汇区', '310104', 'x', 2);
INSERT INTO aera VALUES (19, '长宁区', '310105', 'c', 2);
INSERT INTO aera VALUES (20, '浦东新区', '310115', 'p', 2);
INSERT INTO aera VALUES (21, '上城区', '330102', 's', 6);
INSERT INTO aera VALUES (22, '西湖区', '330106', 'x', 6);
INSERT INTO aera VALUES (23, '海曙区', '330203', 'h', 7);
INSERT INTO aera VALUES (24, '江北区', '330205', 'j', 7);
INSERT INTO aera VALUES (25, '鼓楼区', '350102', 'g', 8);
INSERT INTO aera VALUES (26, '台江区', '350103', 't', 8);
INSERT INTO aera VALUES (27, '仓山区', '350104', 'c', 8);
INSERT INTO aera VALUES (28, '晋安区', '350111', 'j', 8);
INSERT INTO aera VALUES (29, '思明区', '350203', 's', 9);
INSERT INTO aera VALUES (30, '湖里区', '350206', 'h', 9);
INSERT INTO aera VALUES (31, '鲤城区', '350502', 'l', 10);
INSERT INTO aera VALUES (32, '丰泽区', '350503', 'f', 10);
INSERT INTO aera VALUES (33, '越秀区', '440104', 'y', 11);
INSERT INTO aera VALUES (34, '海珠区', '440105', 'h', 11);
INSERT INTO aera VALUES (35, '天河区', '440106', 't', 11);
INSERT INTO aera VALUES (36, '白云区', '440111', 'b', 11);
INSERT INTO aera VALUES (37, '罗湖区', '440303', 'l', 12);
INSERT INTO aera VALUES (38, '福田区', '440304', 'f', 12);
INSERT INTO aera VALUES (39, '南山区', '440305', 'n', 12);
