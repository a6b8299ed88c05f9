package com.garvoza.service.main.home

interface Business
