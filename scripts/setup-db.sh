#!/usr/bin/env bash
# 准备测试和示例使用的MariaDB数据库：
# 缺少时安装Debian的mariadb-server，127.0.0.1:3306 无应答时启动服务，创建数据库和用户
set -euo pipefail
DB=fastjdb
DB_USER=fastjdb
DB_PASSWORD=fastjdb

alive(){
    mariadb-admin --protocol=tcp -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1
}

if ! command -v mariadbd >/dev/null 2>&1 ; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! alive ; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld
    setsid mysqld_safe --bind-address=127.0.0.1 --port=3306 </dev/null >/dev/null 2>&1 &
fi

for i in $(seq 60) ; do
    alive && break
    sleep 1
done
alive || { echo "MariaDB does not answer on 127.0.0.1:3306" >&2 ; exit 1 ; }

mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS $DB ;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD' ;
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD' ;
GRANT ALL PRIVILEGES ON $DB.* TO '$DB_USER'@'localhost' ;
GRANT ALL PRIVILEGES ON $DB.* TO '$DB_USER'@'127.0.0.1' ;
SQL
echo "MariaDB ready: database $DB, user $DB_USER on 127.0.0.1:3306"
